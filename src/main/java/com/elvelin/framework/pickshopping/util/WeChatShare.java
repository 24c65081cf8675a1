package com.elvelin.framework.pickshopping.util;

import android.app.Activity;

import com.tencent.mm.opensdk.openapi.IWXAPI;

/**
 * 微信分享: sends at construction, as WxShareHelper does; scene 0 is the chat, 1 the moments.
 */
public class WeChatShare extends WxShareHelper {

    public WeChatShare(Activity activity, String imgUrl, IWXAPI api, String shareUrl, String shareTitle, String shareDesc, int scene) {
        super(activity, imgUrl, api, shareUrl, shareTitle, shareDesc, scene);
    }

    /**
     * Shares the mini program userName at path.
     */
    public WeChatShare(Activity activity, String imgUrl, IWXAPI api, String shareUrl, String shareTitle, String shareDesc, String userName, String path, int scene) {
        super(activity, imgUrl, api, shareUrl, shareTitle, shareDesc, userName, path, scene);
    }
}
