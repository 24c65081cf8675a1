/*
 * Collects static entry points for sharing images and text. shareBitmap builds a WeChat SDK
 * message with its own thumbnail, the two other WeChat methods hand off to WeChatImageShare, and
 * three methods send one multi-image intent to a fixed app package, while shareSms opens a
 * messaging app with the text. The target app must be installed; otherwise startActivity throws
 * ActivityNotFoundException.
 */
package com.elvelin.framework.share;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

import com.elvelin.framework.wechat.WeChatImageShare;
import com.selberix.b2bapp.MaisidiApplication;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * 图片分享：微信（SDK 或分享页）、QQ、QQ 空间、微博与短信
 */
public class ShareHelper {

    /**
     * Thumbnail width in pixels; the height follows the image's aspect ratio.
     */
    private static final int THUMB_SIZE = 150;

    /**
     * 通过微信 SDK 分享一张图片
     * @param scene 0 好友，1 朋友圈
     */
    public static void shareBitmap(Bitmap bitmap, int scene) {
        WXMediaMessage msg = new WXMediaMessage(new WXImageObject(bitmap));
        // Example: a 600 by 900 bitmap gives a 150 by 225 thumbnail (150 * 900 / 600). The max(1,
        // …) guards keep a zero width from dividing by zero and a very wide image from giving
        // height 0, which createScaledBitmap rejects.
        Bitmap thumb = Bitmap.createScaledBitmap(bitmap, THUMB_SIZE,
                Math.max(1, THUMB_SIZE * bitmap.getHeight() / Math.max(1, bitmap.getWidth())), true);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        thumb.compress(Bitmap.CompressFormat.JPEG, 85, out);
        msg.thumbData = out.toByteArray();

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // A time-based transaction id lets the SDK's reply be matched to this request.
        req.transaction = "img" + System.currentTimeMillis();
        req.message = msg;
        // Any scene other than 1 goes to a chat session.
        req.scene = scene == 1 ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
        MaisidiApplication.getInstance().api.sendReq(req);
    }

    public static void shareToWeChat(Activity activity, Uri uri) {
        WeChatImageShare.shareToFriend(activity, uri);
    }

    public static void shareToMoments(Activity activity, String text, Uri uri) {
        WeChatImageShare.shareToTimeline(activity, text, uri);
    }

    /**
     * 分享多张图片给 QQ 好友
     */
    public static void shareImages(Activity activity, List<Uri> uris) {
        Intent intent = imagesIntent(uris);
        // The component is set by class name, so the intent goes straight to that activity with no
        // chooser.
        intent.setComponent(new ComponentName("com.tencent.mobileqq", "com.tencent.mobileqq.activity.JumpActivity"));
        activity.startActivity(intent);
    }

    public static void shareToWeibo(Activity activity, String text, List<Uri> uris) {
        Intent intent = imagesIntent(uris);
        // setPackage limits the intent to that one app while still letting it pick the receiving
        // activity.
        intent.setPackage("com.sina.weibo");
        intent.putExtra(Intent.EXTRA_TEXT, text);
        activity.startActivity(intent);
    }

    public static void shareToQzone(Activity activity, String text, List<Uri> uris) {
        Intent intent = imagesIntent(uris);
        intent.setPackage("com.qzone");
        intent.putExtra(Intent.EXTRA_TEXT, text);
        activity.startActivity(intent);
    }

    /**
     * 用短信发送文字
     */
    public static void shareSms(Activity activity, String text) {
        // The bare smsto: URI opens a messaging app with no recipient; sms_body prefills the text.
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:"));
        intent.putExtra("sms_body", text);
        activity.startActivity(intent);
    }

    private static Intent imagesIntent(List<Uri> uris) {
        Intent intent = new Intent(Intent.ACTION_SEND_MULTIPLE);
        intent.setType("image/*");
        // The list is copied because the extra needs an ArrayList, so callers may pass any List.
        intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, new ArrayList<Uri>(uris));
        return intent;
    }
}
