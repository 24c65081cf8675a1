/*
 * Parses a decimal string to a double; null or unparsable input prints the stack trace and returns
 * 0.
 */
package com.elvelin.framework.util;

public class DoubleParser {

    /**
     * 安全的将字符串转换成double值
     *
     * @param value
     * @return
     */
    public static double parseDoubleSafe(String value) {
        double result = 0;
        try {
            result = Double.parseDouble(value);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return result;
    }
}
