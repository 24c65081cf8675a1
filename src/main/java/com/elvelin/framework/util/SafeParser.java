/*
 * Returns the decimal int in str, or 0 for null, non-numeric or out-of-range input.
 */
package com.elvelin.framework.util;

public class SafeParser {
    public static int parseIntOrZero(String str) {
        int v;
        try {
            v = Integer.parseInt(str);
        } catch (Exception e) {
            e.printStackTrace();
            v = 0;
        }
        return v;
    }
}
