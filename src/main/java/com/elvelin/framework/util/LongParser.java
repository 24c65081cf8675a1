/*
 * Parses decimal numbers after trimming surrounding whitespace. Null, empty, non-numeric and
 * out-of-range text all yield 0, so a real 0 cannot be told apart from a failed parse.
 */
package com.elvelin.framework.util;

import android.text.TextUtils;

/**
 * 数字字符串解析，解析失败返回 0。
 */
public class LongParser {

    public static long parseLongSafe(String value) {
        if (TextUtils.isEmpty(value)) {
            return 0;
        }
        try {
            // " 42 " parses to 42. "9223372036854775808" is beyond the long range and gives 0.
            return Long.parseLong(value.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public static long parse(String value) {
        return parseLongSafe(value);
    }

    public static int parseIntSafe(String value) {
        if (TextUtils.isEmpty(value)) {
            return 0;
        }
        try {
            return Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
