/*
 * Shares a link card to Weibo. share() registers the SDK client and starts a background image
 * download, and the result becomes the thumbnail of a webpage message sent with a stored access
 * token. share() must come first, because it creates the weiboApi that sendWeiboShare uses. When
 * the authorization callback completes, the new token is saved, the calling activity's class name
 * is written to two preferences, and five background tasks start.
 */
package com.elvelin.framework.pickshopping.util;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;

import com.elvelin.framework.bounty.adapter.ApplyNewerTaskTask;
import com.elvelin.framework.bounty.adapter.GiftShareTask;
import com.elvelin.framework.bounty.adapter.ShareStateTask;
import com.elvelin.framework.bounty.adapter.TaskFinishTask;
import com.elvelin.framework.bounty.adapter.TaskShareTask;
import com.elvelin.framework.util.AppPreferences;
import com.elvelin.framework.util.Logger;
import com.elvelin.framework.util.WeiboTokenStore;
import com.sina.weibo.sdk.api.WebpageObject;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.exception.WeiboException;
import com.selberix.b2bapp.MaisidiApplication;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class WeiboShareHelper {
    Activity activity;
    String imageUrl, shareUrl, shareTitle, shareDesc;

    public WeiboShareHelper(Activity activity, String imgUrl, String shareUrl,
                            String shareTitle, String shareDesc) {
        this.activity = activity;
        this.imageUrl = imgUrl;
        this.shareUrl = shareUrl;
        this.shareTitle = shareTitle;
        this.shareDesc = shareDesc;
    }

    /**
     * Null until share() runs; sendWeiboShare relies on it being set.
     */
    private IWeiboShareAPI weiboApi = null;

    public void share() {
        this.weiboApi = com.sina.weibo.sdk.api.share.WeiboShareSDK.createWeiboAPI(activity,
                "YOUR_WEIBO_APP_KEY");
        this.weiboApi.registerApp();

        // Sending continues in ImageLoader2.onPostExecute on the UI thread once the download ends,
        // whether it succeeded or failed.
        new ImageLoader2().execute(imageUrl);
    }

    // 新浪微博分享
    private void sendWeiboShare(boolean hasImg, Bitmap thumbBmp) {
        // The only caller passes hasImg true, so the webpage object is attached even when the
        // bitmap is null after a failed download.
        com.sina.weibo.sdk.api.WeiboMultiMessage weiboMessage = new com.sina.weibo.sdk.api.WeiboMultiMessage();

        // 初始化微博分享消息
        if (hasImg) {
            weiboMessage.mediaObject = buildWebpageObject(thumbBmp);
        }

        // 初始化从第三方到微博的消息请求
        com.sina.weibo.sdk.api.share.SendMultiMessageToWeiboRequest request = new com.sina.weibo.sdk.api.share.SendMultiMessageToWeiboRequest();

        // The current time in milliseconds, as a string, serves as the transaction id.
        request.transaction = String.valueOf(System.currentTimeMillis());
        request.multiMessage = weiboMessage;

        // 统一配置WeiboAuth
        com.sina.weibo.sdk.auth.AuthInfo weiboAuth = new com.sina.weibo.sdk.auth.AuthInfo(activity, "YOUR_WEIBO_APP_KEY",
                "https://api.weibo.com/oauth2/default.html",
                "email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,invitation_write");
        // 准备WeiboToken
        com.sina.weibo.sdk.auth.Oauth2AccessToken mAccessToken = WeiboTokenStore
                .loadToken(this.activity.getApplicationContext());
        // Without a stored token nothing is sent, and the request built above is dropped.
        if (mAccessToken != null) {
            String weiboToken = mAccessToken.getToken().toString();
            // A token held by the application object takes precedence over the stored one, but a
            // stored token must still exist to reach this point.
            if (MaisidiApplication.getInstance().mAccessToken != null)
                weiboToken = MaisidiApplication.getInstance().mAccessToken
                        .getToken().toString();
            weiboApi.sendRequest(this.activity, request, weiboAuth, weiboToken,
                    new WeiboAuthListener() {
                        @Override
                        public void onWeiboException(WeiboException arg0) {
                        }

                        @Override
                        public void onComplete(Bundle bundle) {
                            // The bundle from the auth result is parsed into a fresh token and
                            // saved, so later shares find it through loadToken.
                            com.sina.weibo.sdk.auth.Oauth2AccessToken newToken = com.sina.weibo.sdk.auth.Oauth2AccessToken
                                    .parseAccessToken(bundle);

                            WeiboTokenStore
                                    .saveToken(
                                            WeiboShareHelper.this.activity
                                                    .getApplicationContext(),
                                            newToken);
                            // Both keys receive the same fully qualified class name of the sharing
                            // activity.
                            AppPreferences.getInstance().putString(
                                    "bounty_activityname",
                                    WeiboShareHelper.this.activity.getClass()
                                            .getName());
                            AppPreferences.getInstance().putString(
                                    "sub_findshare",
                                    WeiboShareHelper.this.activity.getClass()
                                            .getName());
                            // These tasks start only on this success path with no arguments; an
                            // exception or a cancel does nothing.
                            new GiftShareTask().execute();
                            new TaskFinishTask().execute();
                            new ApplyNewerTaskTask().execute();
                            new TaskShareTask().execute();
                            new ShareStateTask().execute();
                        }

                        @Override
                        public void onCancel() {
                        }
                    });
        }
    }

    /**
     * A generated GUID identifies the card, title and description come from the fields, and
     * actionUrl is the link the card opens.
     */
    private WebpageObject buildWebpageObject(Bitmap bmp) {
        WebpageObject mediaObject = new WebpageObject();
        mediaObject.identify = com.sina.weibo.sdk.utils.Utility.generateGUID();
        mediaObject.title = this.shareTitle;
        mediaObject.description = this.shareDesc;
        mediaObject.setThumbImage(bmp);
        mediaObject.actionUrl = this.shareUrl;
        mediaObject.defaultText = "Webpage";
        return mediaObject;
    }

    /**
     * Downloads like the other helpers do, but without a fallback image, so a failed download
     * passes null on to sendWeiboShare.
     */
    class ImageLoader2 extends AsyncTask<String, Integer, Bitmap> {

        @Override
        protected Bitmap doInBackground(String... params) {
            return loadBitmap(params);
        }

        @Override
        protected void onPostExecute(Bitmap result) {
            onBitmapLoaded(result);
        }

        /**
         * Any exception, including a null or malformed URL, is swallowed and leaves bmp null; the
         * body is buffered in full before decoding.
         */
        protected Bitmap loadBitmap(String... params) {
            Bitmap bmp = null;
            try {
                URL myFileUrl = new URL(params[0]);
                Logger.warn("------------->", myFileUrl + "");

                HttpURLConnection conn = (HttpURLConnection) myFileUrl
                        .openConnection();
                conn.connect();

                InputStream is = conn.getInputStream();

                ByteArrayOutputStream bos = new ByteArrayOutputStream();
                byte[] buf = new byte[1024];
                int len2 = 0;
                while ((len2 = is.read(buf)) != -1) {
                    bos.write(buf, 0, len2);
                }

                byte[] data = bos.toByteArray();

                bmp = BitmapFactory.decodeByteArray(data, 0, data.length);// 关键函数

                is.close();
            } catch (Exception e) {
            }
            return bmp;

        }

        /**
         * Runs on the UI thread from onPostExecute and always asks for the image branch.
         */
        protected void onBitmapLoaded(Bitmap result) {
            super.onPostExecute(result);
            WeiboShareHelper.this.sendWeiboShare(true, result);
        }
    }
}
