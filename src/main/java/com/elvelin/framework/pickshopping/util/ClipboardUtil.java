package com.elvelin.framework.pickshopping.util;

import android.content.Context;

/**
 * Copies text to the clipboard with the "复制成功" tip.
 */
public class ClipboardUtil {

    public static void copyText(Context context, String text) {
        CommonUtils.copyText(context, text);
    }
}
