/*
 * Two stateless static helpers: parsing falls back to a default instead of throwing, and
 * formatting fixes the output at two decimals.
 */
package com.elvelin.framework.pickshopping.util;

import java.text.DecimalFormat;

/**
 * 价格文本与数值的转换
 */
public class StringToDoubleUtil {

    /**
     * 文本转 double；为空或不是数字时返回 defaultValue。
     */
    public static double toDouble(String value, double defaultValue) {
        if (value == null || value.trim().length() == 0) {
            return defaultValue;
        }
        try {
            // " 3.5 " parses to 3.5, while "abc" throws NumberFormatException, which is answered
            // with defaultValue.
            return Double.parseDouble(value.trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    /**
     * 价格保留两位小数，如 3 → "3.00"。
     */
    public static String format(double price) {
        // DecimalFormat rounds half-even by default, so 0.125 gives "0.12".
        return new DecimalFormat("##0.00").format(price);
    }
}
