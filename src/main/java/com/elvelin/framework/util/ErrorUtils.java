/*
 * Turns a request failure into a user message. Gson or org.json parse failures get a fixed parsing
 * message; any other throwable shows its own message or a default network message.
 */
package com.elvelin.framework.util;

import com.google.gson.JsonParseException;

import org.json.JSONException;

/**
 * 请求错误的分类与提示文字。
 */
public class ErrorUtils {

    /**
     * 返回内容无法解析（Gson 或 org.json 解析失败）。
     */
    public static boolean isParseError(Throwable e) {
        return e instanceof JsonParseException || e instanceof JSONException;
    }

    public static String getErrorMessage(Throwable e) {
        if (isParseError(e)) {
            return "数据解析失败，请稍后重试";
        }
        // A null throwable fails both instanceof tests and lands here. A null throwable, a null
        // message or an empty message all produce the network-failure text.
        String msg = e == null ? null : e.getMessage();
        return msg == null || msg.length() == 0 ? "网络连接失败，请稍后重试" : msg;
    }
}
