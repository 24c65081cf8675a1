/*
 * Builds explicit ACTION_SEND or ACTION_SEND_MULTIPLE intents aimed at a named WeChat activity,
 * puts the image URIs in EXTRA_STREAM and starts them. The single-image methods start from the
 * caller's context. shareImages starts from the application instance, which is why only that
 * method adds FLAG_ACTIVITY_NEW_TASK.
 */
package com.elvelin.framework.wechat;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.selberix.b2bapp.MaisidiApplication;

import java.util.ArrayList;
import java.util.List;

/**
 * Shares local images to WeChat through WeChat's own share screens (chat or Moments), which take
 * several images at once, unlike the SDK.
 */
public class WeChatImageShare {

    /**
     * The explicit component points at these package and activity names. When no such activity is
     * installed, startActivity throws ActivityNotFoundException, which these methods let
     * propagate.
     */
    private static final String WECHAT_PACKAGE = "com.tencent.mm";
    private static final String SHARE_TO_FRIEND_UI = "com.tencent.mm.ui.tools.ShareImgUI";
    private static final String SHARE_TO_TIMELINE_UI = "com.tencent.mm.ui.tools.ShareToTimeLineUI";

    /**
     * 分享一张图片给微信好友
     */
    public static void shareToFriend(Context context, Uri uri) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setComponent(new ComponentName(WECHAT_PACKAGE, SHARE_TO_FRIEND_UI));
        intent.setType("image/*");
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        context.startActivity(intent);
    }

    /**
     * 分享一张图片与文字到朋友圈
     */
    public static void shareToTimeline(Context context, String content, Uri uri) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setComponent(new ComponentName(WECHAT_PACKAGE, SHARE_TO_TIMELINE_UI));
        intent.setType("image/*");
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        // WeChat's Moments screen reads the text from this extra.
        intent.putExtra("Kdescription", content);
        context.startActivity(intent);
    }

    /**
     * 分享多张图片
     * @param scene 0 好友，1 朋友圈
     */
    public static void shareImages(List<Uri> uris, int scene) {
        Context context = MaisidiApplication.getInstance();
        Intent intent = new Intent(Intent.ACTION_SEND_MULTIPLE);
        // Any scene other than 1, not only 0, goes to the chat screen.
        intent.setComponent(new ComponentName(WECHAT_PACKAGE, scene == 1 ? SHARE_TO_TIMELINE_UI : SHARE_TO_FRIEND_UI));
        intent.setType("image/*");
        // Copied into an ArrayList because putParcelableArrayListExtra takes only that type. An
        // empty list still opens the share screen.
        intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, new ArrayList<Uri>(uris));
        // The context is the application, not an activity, and starting an activity from a
        // non-activity context without this flag throws.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
