/*
 * Passes its five arguments straight to WeiboShareHelper and adds no behaviour of its own.
 */
package com.elvelin.framework.pickshopping.util;

import android.app.Activity;

/**
 * 新浪微博分享.
 */
public class WeiboShare extends WeiboShareHelper {

    public WeiboShare(Activity activity, String imgUrl, String shareUrl, String shareTitle, String shareDesc) {
        super(activity, imgUrl, shareUrl, shareTitle, shareDesc);
    }
}
