/*
 * Shows a bottom share popup and routes the tapped button to a channel: WeChat chat or Moments,
 * Weibo, QZone, QQ, copying the link, saving a QR image, or SMS. The constructor fixes every share
 * field up front and decorates the link once. show() must run before any click, because the click
 * listener dismisses the popup that show() creates. The QR path loads the shop logo off the main
 * thread in SaveLogoTask, then draws and saves the code on the UI thread.
 */
package com.elvelin.framework.pickshopping.util;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;

import com.elvelin.framework.activity.TabActivity;
import com.elvelin.framework.myshop.util.SharePopupWindow;
import com.elvelin.framework.util.AppPreferences;
import com.elvelin.framework.util.AppUtils;
import com.elvelin.framework.util.Logger;
import com.elvelin.framework.util.ToastUtil;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.selberix.b2bapp.MaisidiApplication;
import com.selberix.b2bapp.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class SharePanel {
    Activity activity;
    String shareTitle, shareDesc, imageUrl, shareUrl, shareExtra, shareStatus;
    IWXAPI wxApi;
    int shareType;
    /**
     * Created by show() and read by the listener, so it stays null until show() runs.
     */
    SharePopupWindow sharePopup;
    // 点击监听
    private View.OnClickListener shareClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Dismissing first closes the popup whichever channel is chosen, including channels
            // that fail or open other screens.
            sharePopup.dismiss();
            // Compares exact class names, so only a TabActivity host, not a subclass, sends the
            // guide broadcast before sharing.
            if (SharePanel.this.activity.getClass().getName()
                    .equals(TabActivity.class.getName())) {
                SharePanel.this.activity
                        .sendBroadcast(new Intent(
                                "com.selberix.b2bapp.ACTION_GUIDE_START3"));
            }
            switch (v.getId()) {
                case R.id.weixin: // 微信好友分享
                    // The check uses the application-wide WeChat API, while the helper receives
                    // the instance passed to this panel; without WeChat only a toast appears. The
                    // final 0 selects the chat scene in WxShareHelper.
                    if (MaisidiApplication.getInstance().api.isWXAppInstalled()) {
                        // WxShareHelper starts sending from its constructor, so no further call is
                        // needed here, unlike the Weibo helper below.
                        new WxShareHelper(SharePanel.this.activity,
                                SharePanel.this.imageUrl,
                                SharePanel.this.wxApi,
                                SharePanel.this.shareUrl,
                                SharePanel.this.shareTitle,
                                SharePanel.this.shareDesc, 0);
                    }else
                        ToastUtil.showToastRes(R.string.noweixin);
                    break;
                case R.id.weixinfriend:// 微信朋友圈// 微信朋友圈
                    // Same flow with scene 1, which WxShareHelper maps to the Moments timeline.
                    if (MaisidiApplication.getInstance().api.isWXAppInstalled()) {
                        new WxShareHelper(SharePanel.this.activity,
                                SharePanel.this.imageUrl,
                                SharePanel.this.wxApi,
                                SharePanel.this.shareUrl,
                                SharePanel.this.shareTitle,
                                SharePanel.this.shareDesc, 1);
                    } else
                        ToastUtil.showToastRes(R.string.noweixin);
                    break;
                case R.id.xinlang:
                    // The Weibo helper only stores its arguments; share() is the call that loads
                    // the image and sends.
                    new WeiboShareHelper(SharePanel.this.activity,
                            SharePanel.this.imageUrl, SharePanel.this.shareUrl,
                            SharePanel.this.shareTitle,
                            SharePanel.this.shareDesc).share();
                    break;
                case R.id.qzoneshare: // QQ 空间
                {
                    new ShareHelper(SharePanel.this.activity,
                            SharePanel.this.imageUrl, SharePanel.this.shareUrl,
                            SharePanel.this.shareTitle,
                            SharePanel.this.shareDesc, SharePanel.this.shareType)
                            .shareToQzone();
                    break;
                }
                case R.id.qq:// QQ好友
                {
                    new ShareHelper(SharePanel.this.activity,
                            SharePanel.this.imageUrl, SharePanel.this.shareUrl,
                            SharePanel.this.shareTitle,
                            SharePanel.this.shareDesc, SharePanel.this.shareType)
                            .shareToQq();
                    break;
                }
                case R.id.lianjie:
                    CommonUtils.copyText(SharePanel.this.activity,
                            SharePanel.this.shareUrl);
                    break;
                case R.id.checkerweima: // 店招二维码保存到相册
                    // Passes the stored shop logo URL; if the key is absent, the null makes URL
                    // construction fail inside the task, which then falls back to the bundled
                    // logo.
                    new SaveLogoTask()
                            .execute(AppPreferences
                                    .getInstance()
                                    .getPreferences()
                                    .getString("myshop_logo", null));
                    break;
                case R.id.dunxin:// 短信分享
                    // shareStatus must be non-null here; "0" and "1" each append a fixed
                    // promotional sentence to the link, and any other value sends the bare link.
                    if (SharePanel.this.shareStatus.equals("0"))
                        SharePanel.this
                                .sendSms(SharePanel.this.shareUrl + "这个店铺棒棒哒，快来看看吧~");
                    else if (SharePanel.this.shareStatus.equals("1"))
                        SharePanel.this
                                .sendSms(SharePanel.this.shareUrl + "好货错过不在有，不来瞅瞅会后悔~~");
                    else
                        SharePanel.this.sendSms(SharePanel.this.shareUrl);
            }
        }
    };

    public SharePanel(Activity activity, String imgUrl, IWXAPI api,
                      String shareUrl, String shareTitle, String shareDesc, int shareType,
                      String shareExtra, String shareStatus) {
        this.activity = activity;
        this.imageUrl = imgUrl;
        this.wxApi = api;
        // shareUrl must already carry a query string, since parameters are joined with '&'. The
        // random part lies in [0, 10000) with fractional digits, e.g. &logo=1&rm=4821.73..., so
        // each panel yields a different URL, and every channel and the QR code use this decorated
        // link.
        this.shareUrl = shareUrl + "&logo=" + getSignboardLogo()+"&rm="+ (Math.random() * 10000);
        this.shareTitle = shareTitle;
        this.shareDesc = shareDesc;
        this.shareType = shareType;
        this.shareExtra = shareExtra;
        this.shareStatus = shareStatus;
    }

    private String getSignboardLogo() {
        String result = AppPreferences
                .getInstance()
                .getPreferences()
                .getString("signboard_setting_logo", null);
        // A missing or empty setting becomes "1", so the logo parameter is never blank.
        if(TextUtils.isEmpty(result))
            result="1";
        return result;
    }

    public void show(View v) {
        sharePopup = new SharePopupWindow(activity, shareClickListener);
        // showAtLocation(View parent, int gravity, int x, int y)
        sharePopup.showAtLocation(v, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    // 短信分享
    private void sendSms(String share) {
        // smsto: with no number opens the SMS composer with no recipient, and the text travels in
        // the sms_body extra.
        Uri uri = Uri.parse("smsto:");
        Intent sendIntent = new Intent(Intent.ACTION_SENDTO, uri);
        sendIntent.putExtra("sms_body", share);
        this.activity.startActivity(sendIntent);
    }

    /**
     * Downloads the shop logo in the background, then on the UI thread shrinks it and saves a QR
     * code of the share link with the logo inside.
     */
    class SaveLogoTask extends AsyncTask<String, Integer, Bitmap> {

        @Override
        protected Bitmap doInBackground(String... params) {
            return loadBitmap(params);
        }

        @Override
        protected void onPostExecute(Bitmap result) {
            saveLogo(result);
        }

        /**
         * Reads the whole response into memory in 1 KB chunks before decoding; a null or bad URL,
         * a network error or undecodable data all end with null.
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

        protected void saveLogo(Bitmap result) {
            super.onPostExecute(result);

            File localFile = Environment
                    .getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);

            // Falling back to the bundled logo means the QR image is still produced when the
            // download failed.
            if (result == null)
                result = BitmapFactory.decodeResource(
                        SharePanel.this.activity.getResources(),
                        R.drawable.logo);
            int display_width = 40;

            Matrix matrix = new Matrix();
            float one = 2.0f;
            float l = one * display_width;
            // Scales to a fixed 80 x 80 (2.0 x 40) whatever the aspect ratio: a 200 x 100 logo
            // gets factors 0.4 and 0.8.
            matrix.setScale(l / result.getWidth(), l / result.getHeight());
            Bitmap resultSmall = Bitmap.createBitmap(result, 0, 0,
                    result.getWidth(), result.getHeight(), matrix, false);

            try {
                // Encodes the decorated shareUrl; any failure while creating or saving is only
                // printed, and then no toast appears.
                Bitmap addLogo = AppUtils.createQrCodeWithLogo(resultSmall,
                        shareUrl);
                AppUtils.saveImageToGallery(SharePanel.this.activity, addLogo);
                ToastUtil.showToast("保存成功" + localFile + File.separator + "yng"
                        + ".jpg");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
