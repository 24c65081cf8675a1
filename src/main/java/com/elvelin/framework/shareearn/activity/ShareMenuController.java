/*
 * Holds one set of share parameters and turns taps in the share menu into the matching share
 * action. showPopup builds a WeaponPopupWindow and hands it menuClickListener, which dispatches on
 * the tapped view's id to the WeChat, QQ, Qzone and Weibo helpers, an SMS composer, the clipboard,
 * or a QR code task. The QR path downloads the user's avatar off the main thread with
 * ImageDownloadTask. Back on the main thread, it embeds the avatar in a QR code for shareLink and
 * saves that image to the gallery. All fields are set once in the constructor and only read
 * afterwards.
 */
package com.elvelin.framework.shareearn.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.view.Gravity;
import android.view.View;

import com.elvelin.framework.pickshopping.util.CommonUtils;
import com.elvelin.framework.pickshopping.util.ShareHelper;
import com.elvelin.framework.pickshopping.util.WeiboShareHelper;
import com.elvelin.framework.pickshopping.util.WxShareHelper;
import com.elvelin.framework.util.AppPreferences;
import com.elvelin.framework.util.AppUtils;
import com.elvelin.framework.util.Logger;
import com.elvelin.framework.util.ToastUtil;
import com.elvelin.framework.vip.entity.WwqEntity;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.selberix.b2bapp.MaisidiApplication;
import com.selberix.b2bapp.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class ShareMenuController {
    Activity activity;
    String shareTitle;
    IWXAPI wxApi;
    String shareLink;

    String shareImageUrl;
    int shareScene;
    String shareDescription;
    WwqEntity entity;

    WeaponPopupWindow weaponPopup;

    /**
     * wxDescription and wxImageUrl are passed only in the first WeChat case, and scene is passed
     * only to the QQ and Qzone helpers.
     */
    public ShareMenuController(Activity activity, String shareTitle, IWXAPI wxApi,
                               String shareLink, String shareDescription,
                               String shareImageUrl, String wxDescription, String wxImageUrl, int scene, WwqEntity entity) {
        this.activity = activity;
        this.shareTitle = shareTitle;
        this.wxApi = wxApi;
        this.shareLink = shareLink;
        this.shareDescription = shareDescription;
        this.shareImageUrl = shareImageUrl;
        this.wxDescription = wxDescription;
        this.wxImageUrl = wxImageUrl;
        this.shareScene = scene;
        this.entity = entity;
    }

    /**
     * Each call builds a new popup and overwrites weaponPopup; the listener never dismisses the
     * menu after an action, so it stays open until closed from inside WeaponPopupWindow.
     */
    public void showPopup(View parent) {
        weaponPopup = new WeaponPopupWindow(activity, entity, menuClickListener);
        weaponPopup.showAtLocation(parent, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }
    private String wxDescription;
    private String wxImageUrl;
    private View.OnClickListener menuClickListener = new View.OnClickListener() {
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.weixin:
                    // The installed-app check uses the application's own api instance, not the
                    // wxApi given to the constructor, which is only forwarded to the helper.
                    if (MaisidiApplication.getInstance().api.isWXAppInstalled()) {
                        // The helper is only constructed; no method is called on it here. This
                        // case passes the WeChat-specific text and image plus 0 as the last
                        // argument, while the next case passes 1 and omits them.
                        new WxShareHelper(activity,
                                shareTitle,
                                wxApi,
                                shareLink,
                                shareDescription,
                                shareImageUrl,
                                wxDescription,
                                wxImageUrl,
                                0);
                    } else {
                        ToastUtil.showToastRes(R.string.noweixin);
                    }
                    break;
                case R.id.weixinfriend:
                    if (MaisidiApplication.getInstance().api.isWXAppInstalled()) {
                        new WxShareHelper(activity,
                                shareTitle,
                                wxApi,
                                shareLink,
                                shareDescription,
                                shareImageUrl,
                                1);
                    } else {
                        ToastUtil.showToastRes(R.string.noweixin);
                    }
                    break;
                case R.id.qq:
                    new ShareHelper(activity, shareTitle, shareLink, shareDescription, shareImageUrl, shareScene).shareToQq();
                    break;
                case R.id.qzoneshare:
                	String url=shareLink;
                    new ShareHelper(activity, shareTitle, url, shareDescription, shareImageUrl, shareScene).shareToQzone();
                    break;
                case R.id.xinlang:
                    new WeiboShareHelper(activity, shareTitle, shareLink, shareDescription, shareImageUrl).share();
                    break;
                case R.id.dunxin:
                    sendSms(shareLink);
                    break;
                case R.id.lianjie:
                    CommonUtils.copyText(activity, shareLink);
                    break;
                case R.id.checkerweima:
                    // The avatar URL comes from stored preferences; when none is stored the task
                    // receives null, URL construction fails inside downloadBitmap, and the
                    // fallback logo is used.
                    AppPreferences preferences = AppPreferences.getInstance();
                    SharedPreferences preferences2 = preferences.getPreferences();
                    String myUser_logo = preferences2.getString("myUser_logo", null);
                    new ImageDownloadTask().execute(myUser_logo);
                    break;
                default:
                    break;
            }
        }
    };

    // 下载用户头像，生成带头像的二维码并保存到相册
    class ImageDownloadTask extends AsyncTask<String, Object, Object> {
        @Override
        protected Object doInBackground(String... params) {
            return downloadBitmap(params);
        }

        @Override
        protected void onPostExecute(Object result) {
            saveQrBitmap((Bitmap) result);
        }

        /**
         * Reads the whole response into memory in 1 KB chunks before decoding; any exception,
         * including a bad or null URL, is printed and yields null, and bytes BitmapFactory cannot
         * decode also give null.
         */
        protected Bitmap downloadBitmap(String... params) {
            URL myFileUrl = null;
            Bitmap bitmap = null;

            try {
                myFileUrl = new URL(params[0]);
                Logger.warn("------------->", myFileUrl + "");
                HttpURLConnection conn = (HttpURLConnection) myFileUrl
                        .openConnection();
                conn.connect();

                InputStream is = conn.getInputStream();

                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                byte[] buffer = new byte[1024];
                int len = -1;

                while ((len = is.read(buffer)) != -1) {
                    baos.write(buffer, 0, len);
                }
                byte[] result = baos.toByteArray();
                bitmap = BitmapFactory.decodeByteArray(result, 0, result.length);

                is.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return bitmap;
        }

        /**
         * Called from onPostExecute, so avatar scaling, QR creation and the gallery write all run
         * on the UI thread.
         */
        protected void saveQrBitmap(Bitmap result) {
            super.onPostExecute(result);
            File path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
            Bitmap bitmap = result;

            // 头像下载失败时使用应用图标
            if (bitmap == null) {
                bitmap = BitmapFactory.decodeResource(activity.getResources(),
                        R.drawable.logo);
            }

            Matrix matrix1 = new Matrix();
            float desLog = 40 * 2.0f;
            float scaleWidth = (desLog) / bitmap.getWidth();
            float scaleHeight = (desLog) / bitmap.getHeight();
            // Scales each axis separately to 80 px, ignoring aspect ratio: a 200x100 avatar gets
            // factors 0.4 and 0.8 and becomes 80x80.
            matrix1.setScale(scaleWidth, scaleHeight);
            Bitmap result1 = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix1, false);

            try {
                Bitmap qrImage = AppUtils.createQrCodeWithLogo(result1, shareLink);
                AppUtils.saveImageToGallery(activity, qrImage);
                // The toast path is built from the public Pictures directory and a fixed file name
                // rather than read back from saveImageToGallery; if QR creation or saving throws,
                // the error is only printed and no toast appears.
                ToastUtil.showToast("保存成功" + path + File.separator +   "yng.jpg");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Opens the SMS composer with no recipient, so the user picks who receives the text; the body
     * travels in the sms_body extra.
     */
    private void sendSms(String body) {
        Uri uri = Uri.parse("smsto:");
        Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
        intent.putExtra("sms_body", body);
        activity.startActivity(intent);
    }

}
