/*
 * Converts between epoch milliseconds and the time strings the API sends and the screens show.
 * parseTime turns an API string into milliseconds and uses 0 for anything it cannot read.
 * formatTimestamp and formatDate run that result through a formatter, or hand back the raw string
 * on 0. getDayStart gives local midnight, which both formatters compare to decide whether a time
 * is today. now() corrects the device clock by the server offset, but the formatters compare
 * against the uncorrected device clock.
 */
package com.elvelin.framework.util;

import android.text.TextUtils;

import com.selberix.b2bapp.MaisidiApplication;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 时间工具。
 */
public class TimeUtil {

    /**
     * 按服务器时间校正后的当前毫秒数。
     */
    public static long now() {
        return System.currentTimeMillis() + MaisidiApplication.getGlobalData().serverTimeOffset;
    }

    /**
     * 当天 0 点的毫秒数。
     */
    public static long getDayStart(long time) {
        // Calendar.getInstance uses the default time zone, so the result is midnight in the
        // device's zone, not in UTC.
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }

    /**
     * 解析接口时间：/Date(毫秒)/ 格式，或 yyyy-MM-dd HH:mm:ss（也接受 / 分隔）；无法解析时为 0。
     */
    public static long parseTime(String time) {
        if (TextUtils.isEmpty(time)) {
            return 0;
        }
        if (time.contains("(")) {
            return DateHelper.parseJsonTimestamp(time);
        }
        // Slashes become dashes and a T separator becomes a space, so a value shaped
        // yyyy/MM/ddTHH:mm ends up as yyyy-MM-dd HH:mm, which the second pattern accepts.
        String normalized = time.trim().replace('/', '-').replace('T', ' ');
        // The longest pattern comes first because parse reads from the start and ignores trailing
        // text; trying yyyy-MM-dd first would accept a full timestamp and drop its time.
        String[] patterns = {"yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm", "yyyy-MM-dd"};
        for (String pattern : patterns) {
            try {
                return new SimpleDateFormat(pattern, Locale.CHINA).parse(normalized).getTime();
            } catch (ParseException ignored) {
            }
        }
        return 0;
    }

    /**
     * 当天的显示 HH:mm，其余显示 yyyy-MM-dd HH:mm。
     */
    public static String formatTime(long timeMillis) {
        if (getDayStart(timeMillis) == getDayStart(System.currentTimeMillis())) {
            return new SimpleDateFormat("HH:mm", Locale.CHINA).format(new Date(timeMillis));
        }
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date(timeMillis));
    }

    /**
     * 当天的显示 HH:mm，当年的显示 MM-dd，其余显示 yyyy-MM-dd。
     */
    public static String formatShortTime(long timeMillis) {
        Calendar now = Calendar.getInstance();
        Calendar then = Calendar.getInstance();
        then.setTimeInMillis(timeMillis);
        if (getDayStart(timeMillis) == getDayStart(now.getTimeInMillis())) {
            return new SimpleDateFormat("HH:mm", Locale.CHINA).format(new Date(timeMillis));
        }
        if (now.get(Calendar.YEAR) == then.get(Calendar.YEAR)) {
            return new SimpleDateFormat("MM-dd", Locale.CHINA).format(new Date(timeMillis));
        }
        return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date(timeMillis));
    }

    /**
     * 接口时间字符串按 formatShortTime 显示；无法解析时原样返回。
     */
    public static String formatTimestamp(String timestamp) {
        long time = parseTime(timestamp);
        // On failure the argument itself is returned, so a null or empty input comes back
        // unchanged.
        return time == 0 ? timestamp : formatShortTime(time);
    }

    /**
     * 接口时间字符串显示为 yyyy-MM-dd HH:mm；无法解析时原样返回。
     */
    public static String formatDate(String timestamp) {
        long time = parseTime(timestamp);
        return time == 0 ? timestamp : new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date(time));
    }
}
