package com.elvelin.framework.pickshopping.util;

import android.content.Context;

/**
 * Copies a share link to the clipboard with the "复制成功" tip.
 */
public class LinkCopier {

    public static void copy(Context context, String link) {
        CommonUtils.copyText(context, link);
    }
}
