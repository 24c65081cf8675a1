package com.elvelin.framework.pickshopping.util;

import android.app.Activity;

/**
 * QQ 分享 to a friend (share) or to Qzone (shareToZone).
 */
public class QqShare extends ShareHelper {

    public QqShare(Activity activity, String imageUrl, String targetUrl, String title, String summary, int shareType) {
        super(activity, imageUrl, targetUrl, title, summary, shareType);
    }

    public void share() {
        shareToQq();
    }

    public void shareToZone() {
        shareToQzone();
    }
}
