/*
 * Forwards JSON conversion to GsonUtils under a second class name, so its fromJson calls return
 * null for empty text or a parse failure.
 */
package com.elvelin.framework.util;

import java.lang.reflect.Type;

/**
 * 转给 GsonUtils。
 */
public class GsonUtil {

    public static <T> T fromJson(String json, Class<T> clazz) {
        return GsonUtils.fromJson(json, clazz);
    }

    public static <T> T fromJson(String json, Type type) {
        return GsonUtils.fromJson(json, type);
    }

    public static String toJson(Object object) {
        return GsonUtils.toJson(object);
    }
}
