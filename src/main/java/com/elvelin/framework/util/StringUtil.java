/*
 * Aliases over StringUtils. isEmpty treats null as empty, and isEqual and isSame both use
 * equalsNullSafe, where two nulls are equal.
 */
package com.elvelin.framework.util;

/**
 * 转给 StringUtils。
 */
public class StringUtil {

    public static boolean isEmpty(CharSequence text) {
        return StringUtils.isEmpty(text);
    }

    public static boolean isEqual(String a, String b) {
        return StringUtils.equalsNullSafe(a, b);
    }

    public static boolean isSame(String a, String b) {
        return StringUtils.equalsNullSafe(a, b);
    }
}
