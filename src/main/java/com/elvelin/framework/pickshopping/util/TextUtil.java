/*
 * Maps full-width characters to ASCII: U+3000 becomes a space, and U+FF01..U+FF5E drop by 65248
 * (0xFEE0), so 'Ａ' (U+FF21) becomes 'A' (U+0041). All other characters are kept as they are.
 */
package com.elvelin.framework.pickshopping.util;

import android.text.TextUtils;

public class TextUtil {
    public static String toHalfWidth(String text) {
        {
            char c[] = text.toCharArray();
            for (int i = 0; i < c.length; i++) {
                if (c[i] == '\u3000') {
                    c[i] = ' ';
                } else if (c[i] > '\uFF00' && c[i] < '\uFF5F') {
                    c[i] = (char) (c[i] - 65248);
                }
            }
            return new String(c);
        }
    }

    public static String nullToEmpty(String text){
        return TextUtils.isEmpty(text)?"":text;
    }
}
