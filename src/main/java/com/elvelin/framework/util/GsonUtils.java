/*
 * Holds one shared Gson instance for all conversions. Gson is thread-safe, so this static instance
 * can be used from any thread. Every fromJson variant, including fromJson2, fromJson3 and
 * fromJsonResponse, ends in one of the two core methods. These return null for null or empty text
 * and for any exception thrown while parsing, so callers cannot tell bad JSON from missing input.
 * toJson and toJson2 are identical.
 */
package com.elvelin.framework.util;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.lang.reflect.Type;

/**
 * Gson 的统一入口。fromJson 系列在文本为空或解析失败时返回 null。
 */
public class GsonUtils {

    /**
     * Gson uses default settings here: no pretty printing, and null fields are left out of output.
     */
    private static final Gson gson = new Gson();

    public static Gson getGson() {
        return gson;
    }

    public static <T> T fromJson(String json, Class<T> clazz) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            // The JSON literal null also yields null, as Gson returns null for it.
            return gson.fromJson(json, clazz);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Generic targets need a Type, such as new TypeToken<List<Foo>>(){}.getType(), because a Class
     * cannot carry element types.
     */
    public static <T> T fromJson(String json, Type type) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            return gson.fromJson(json, type);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static <T> T fromJson2(String json, Type type) {
        return fromJson(json, type);
    }

    public static <T> T fromJson2(String json, Class<T> clazz) {
        return fromJson(json, clazz);
    }

    public static <T> T fromJson3(String json, Class<T> clazz) {
        return fromJson(json, clazz);
    }

    public static <T> T fromJson3(String json, Type type) {
        return fromJson(json, type);
    }

    public static <T> T fromJsonResponse(String json, Class<T> clazz) {
        return fromJson(json, clazz);
    }

    public static String toJson(Object object) {
        return gson.toJson(object);
    }

    public static String toJson2(Object object) {
        return gson.toJson(object);
    }

    public static JsonObject toJsonObject(Object object) {
        // toJsonTree returns JsonNull for null, and a primitive or array for strings, numbers and
        // lists. Only object-shaped values yield a JsonObject, and all others return null.
        JsonElement element = gson.toJsonTree(object);
        return element != null && element.isJsonObject() ? element.getAsJsonObject() : null;
    }
}
