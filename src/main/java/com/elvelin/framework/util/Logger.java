/*
 * Thin wrapper over android.util.Log at four levels. String.valueOf turns a null message into the
 * text "null", because Log rejects a null message.
 */
package com.elvelin.framework.util;

import android.util.Log;

/**
 * 日志输出。
 */
public class Logger {

    public static void info(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void warn(String tag, String msg) {
        Log.w(tag, String.valueOf(msg));
    }

    public static void error(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void error(String tag, String msg, Throwable tr) {
        Log.e(tag, String.valueOf(msg), tr);
    }

    public static void debug(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }
}
