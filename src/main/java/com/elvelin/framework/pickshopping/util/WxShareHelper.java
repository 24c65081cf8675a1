/*
 * Sends a WeChat share request as soon as it is constructed. With no usable image URL it sends a
 * webpage card with the bundled logo at once. Otherwise ThumbLoader downloads the image in the
 * background and, back on the UI thread, sends a mini-program card when both userName and path are
 * set, or a webpage card when either is missing. A scene of 1 selects the Moments timeline and any
 * other value the chat session.
 */
package com.elvelin.framework.pickshopping.util;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.elvelin.framework.bounty.adapter.ShareStateTask;
import com.elvelin.framework.bounty.adapter.TaskFinishTask;
import com.elvelin.framework.util.AppPreferences;
import com.elvelin.framework.util.AppUtils2;
import com.elvelin.framework.util.Logger;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.selberix.b2bapp.MaisidiApplication;
import com.selberix.b2bapp.R;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class WxShareHelper {

    Activity activity;
    /**
     * userName and miniProgramPath stay null with the first constructor, which sends any loaded
     * thumbnail to the webpage card.
     */
    String imageUrl, shareUrl, shareTitle, shareDesc, userName,miniProgramPath;
    IWXAPI wxApi;
    int scene;

    public WxShareHelper(Activity activity, String imgUrl, IWXAPI api, String shareUrl, String shareTitle, String shareDesc, int scene) {
        init(activity, imgUrl, api, shareUrl, shareTitle, shareDesc, scene);
    }

    public WxShareHelper(Activity activity, String imgUrl, IWXAPI api, String shareUrl, String shareTitle, String shareDesc, String userName, String path, int scene) {
        // Assigned before init so they are already in place when ThumbLoader's callback checks
        // them.
        this.userName = userName;
        this.miniProgramPath = path;
        init(activity, imgUrl, api, shareUrl, shareTitle, shareDesc, scene);
    }

    private void init(Activity activity, String imgUrl, IWXAPI api,
                      String shareUrl, String shareTitle, String shareDesc, int scene) {
        this.activity = activity;
        this.imageUrl = imgUrl;
        this.wxApi = api;
        this.shareUrl = shareUrl;
        this.shareTitle = shareTitle;
        this.shareDesc = shareDesc;
        this.scene = scene;
        // Treats null, empty, whitespace-only and the literal text "null" as no image; trim() is
        // reached only for non-null imgUrl because isEmpty short-circuits.
        if (TextUtils.isEmpty(imgUrl) || "".equals(imgUrl.trim()) || "null".equals(imgUrl.trim())) {
            // In this synchronous branch the request goes out before the preference below is
            // written, whereas with ThumbLoader the preference is written first.
            sendWebpage(scene);
        } else {
            new ThumbLoader().execute(imageUrl);
        }
        AppPreferences.getInstance().putString("bounty_activityname", activity.getClass().getName());
    }

    // 微信网页分享
    private void sendWebpage(int scene) {
        try {
            WXWebpageObject webpage = new WXWebpageObject();
            webpage.webpageUrl = this.shareUrl;
            WXMediaMessage msg = new WXMediaMessage(webpage);
            msg.title = this.shareTitle;
            msg.description = this.shareDesc;
            SendMessageToWX.Req req = new SendMessageToWX.Req();
            // An empty prefix yields only the millisecond digits, e.g. "1234".
            req.transaction = createTransaction("");
            req.message = msg;
            req.scene = scene == 1 ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
            // Always uses the bundled logo, since this path runs only when there is no image URL;
            // an exception is printed and the share is dropped.
            Bitmap thumb = BitmapFactory.decodeResource(
                    this.activity.getResources(), R.drawable.logo);
            // Setting thumbData after req.message still takes effect, because the request holds
            // this same message object.
            msg.thumbData = AppUtils2.compressToSmallPng(thumb);
            this.wxApi.sendReq(req);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Null gives just the current milliseconds; any other prefix is put in front, so "webpage" at
     * time 1234 gives "webpage1234".
     */
    public static String createTransaction(String type) {
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

    private void sendWebpageWithThumb(Bitmap thumb, int scene) {
        try {
            WXWebpageObject webpage = new WXWebpageObject();
            webpage.webpageUrl = shareUrl;
            WXMediaMessage msg = new WXMediaMessage(webpage);
            msg.title = shareTitle;
            msg.description = shareDesc;
            SendMessageToWX.Req req = new SendMessageToWX.Req();
            req.transaction = createTransaction("webpage");
            req.message = msg;
            req.scene = (scene == 1) ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
            msg.thumbData = AppUtils2.compressToSmallPng(thumb);
            this.wxApi.sendReq(req);

            // The two follow-up tasks start only on this thumbnailed webpage path, and only if
            // building and sending the request did not throw.
            new TaskFinishTask().execute();
            new ShareStateTask().execute();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void sendMiniProgram(Bitmap thumb) {
        WXMiniProgramObject miniProgramObj = new WXMiniProgramObject();
        miniProgramObj.miniprogramType = 0;
        miniProgramObj.webpageUrl = shareUrl;           // 兼容低版本的网页链接
        miniProgramObj.userName = userName;             // 小程序的原始ID
        miniProgramObj.path = miniProgramPath;             // 小程序的页面路径
        WXMediaMessage msg = new WXMediaMessage(miniProgramObj);
        msg.title = shareTitle;
        msg.description = shareDesc;
        // Unlike the webpage senders, this one compresses to JPEG with a 64 * 1024 = 65,536-byte
        // target and has no try/catch, so a failure propagates to ThumbLoader.onPostExecute.
        msg.thumbData = AppUtils2.compressJpegToSize(thumb, 64 * 1024);

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = createTransaction("miniprogram");
        req.message = msg;
        req.scene = scene == 1 ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;

        wxApi.sendReq(req);
    }

    /**
     * Downloads the thumbnail off the main thread and chooses the message type once back on the UI
     * thread.
     */
    private class ThumbLoader extends AsyncTask<String, Integer, Bitmap> {

        @Override
        protected Bitmap doInBackground(String... params) {
            return loadBitmap(params);
        }

        @Override
        protected void onPostExecute(Bitmap result) {
            onBitmapLoaded(result);
        }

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
                e.printStackTrace();
            }
            // A failed download, undecodable data or a zero-sized image all fall back to the
            // bundled yng_logo, so a missing thumbnail is replaced rather than passed on.
            if (bmp == null || bmp.getWidth() == 0 || bmp.getHeight() == 0) {
                bmp = BitmapFactory.decodeResource(MaisidiApplication.getInstance()
                        .getResources(), R.drawable.yng_logo);
            }

            return bmp;

        }

        protected void onBitmapLoaded(Bitmap result) {
            super.onPostExecute(result);
            // A mini-program card needs both userName and miniProgramPath to be non-empty; if
            // either is missing, a webpage card with the downloaded thumbnail is sent.
            if(TextUtils.isEmpty(WxShareHelper.this.userName) || TextUtils.isEmpty(WxShareHelper.this.miniProgramPath)){
                sendWebpageWithThumb(result, WxShareHelper.this.scene);
            }else{
                sendMiniProgram(result);
            }
        }
    }
}
