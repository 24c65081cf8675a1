/*
 * Parses a string as a boolean: only "true", ignoring case, gives true, and null or any other text
 * gives false.
 */
package com.elvelin.framework.util;

public class BooleanParser {

    /**
     * 安全的将字符串转换成布尔值
     *
     * @param value
     * @return
     */
    public static boolean parseBooleanSafe(String value) {
        boolean result = false;
        try {
            result = Boolean.parseBoolean(value);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return result;
    }
}
