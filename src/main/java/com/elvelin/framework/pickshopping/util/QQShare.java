package com.elvelin.framework.pickshopping.util;

import android.app.Activity;

/**
 * QQ 分享 to a friend (shareToQQ) or to Qzone.
 */
public class QQShare extends ShareHelper {

    public QQShare(Activity activity, String imageUrl, String targetUrl, String title, String summary, int shareType) {
        super(activity, imageUrl, targetUrl, title, summary, shareType);
    }

    public void shareToQQ() {
        shareToQq();
    }
}
