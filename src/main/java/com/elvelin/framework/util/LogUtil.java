/*
 * Short aliases over Logger. log and logDetail both write at info level, and d writes at debug
 * level.
 */
package com.elvelin.framework.util;

/**
 * 日志输出，转给 Logger。
 */
public class LogUtil {

    public static void log(String tag, String msg) {
        Logger.info(tag, msg);
    }

    public static void d(String tag, String msg) {
        Logger.debug(tag, msg);
    }

    public static void logDetail(String tag, String msg) {
        Logger.info(tag, msg);
    }
}
