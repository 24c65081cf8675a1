/*
 * Wraps SimpleDateFormat to format and parse times in the device's default time zone, building a
 * new formatter on each call. Most methods catch any exception, print it and return a default:
 * null for text results and 0 for millisecond results. formatRelativeTimeString parses the
 * slash-separated layout and passes the millis to formatRelativeTime, which uses startOfYear to
 * choose between month-day and full-date output.
 */
package com.elvelin.framework.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateUtils {

    public static long nowMillis() {
        return System.currentTimeMillis();
    }

    /**
     * 当前时间格式化
     *
     * @return
     */
    public static String nowDateTime() {
        String result = null;
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
            result = sdf.format(new Date());
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return result;
    }

    /**
     * 格式化日期和时间
     *
     * @param millis
     * @return
     */
    public static String formatDateTime(long millis) {
        String result = null;
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
            result = sdf.format(new Date(millis));
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return result;
    }

    /**
     * 格式化时间
     *
     * @param millis
     * @return
     */
    public static String formatDate(String dateFormat, long millis) {
        String result = null;
        try {
            // Locale.US keeps month and weekday names in English whatever the device language.
            SimpleDateFormat sdf = new SimpleDateFormat(dateFormat, Locale.US);
            result = sdf.format(new Date(millis));
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return result;
    }

    /**
     * 把给定格式的时间字符串转换成毫秒数
     *
     * @param format
     * @param timeString
     * @return
     */
    public static long parseTime(String format, String timeString) {
        long result = 0;
        try {
            // An unparsable string or a bad pattern returns 0.
            SimpleDateFormat sdf = new SimpleDateFormat(format, Locale.UK);
            Date date = sdf.parse(timeString);
            result = date.getTime();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return result;
    }

    /**
     * 获取当天的 yyyy-MM-dd 00:00:00 毫秒数
     *
     * @param time
     * @return
     */
    public static long startOfDay(long time) {
        long result = 0;
        try {
            // Formatting to a date-only string and parsing it back drops the time of day: 15:30
            // becomes 00:00 local time on the same day.
            SimpleDateFormat sdf8 = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
            String date8 = sdf8.format(new Date(time));
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
            Date date = sdf.parse(date8);
            result = date.getTime();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return result;
    }

    /**
     * 时分 HH:mm
     *
     * @return
     */
    public static String formatHourMinute(long time) {
        String result = null;
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("HH:mm", Locale.CHINA);
            result = sdf.format(new Date(time));
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return result;
    }

    public static String formatChineseDate(String dateString) {
        String result = null;
        try {
            final SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.CHINA);
            // The input must be slash-separated with seconds, as yyyy/MM/dd HH:mm:ss; the output
            // has only the month and day, as MM月dd日.
            Date date = sdf1.parse(dateString);

            final SimpleDateFormat sdf2 = new SimpleDateFormat("MM月dd日", Locale.CHINA);
            result = sdf2.format(date);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return result;
    }

    /**
     * 格式化相对时间"刚刚"，"x分钟前"，"x小时前"
     *
     * @param createdTime 时间格式必须为yyyy/MM/dd HH:mm:ss
     * @return
     */
    public static String formatRelativeTimeString(String createdTime) {
        String result = null;
        try {
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.CHINA);
            Date date = simpleDateFormat.parse(createdTime);
            result = formatRelativeTime(date.getTime());
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return result;
    }


    /**
     * 格式化相对时间"刚刚"，"x分钟前"，"x小时前"
     *
     * @param createdTime 毫秒数
     * @return
     */
    public static String formatRelativeTime(long createdTime) {
        String result = null;
        try {
            long now = nowMillis();
            long useTime = now - createdTime;
            // A creation time in the future gives a negative difference and therefore "刚刚".
            if (useTime < 60 * 1000) {
                result = "刚刚";
            } else if (useTime >= 60 * 1000 && useTime < 60 * 60 * 1000) {
                // Whole units are truncated: 90 s gives "1分钟前", and 7,199,999 ms gives "1小时前".
                result = (int) (useTime / (60 * 1000)) + "分钟前";
            } else if (useTime >= 60 * 60 * 1000 && useTime < 24 * 60 * 60 * 1000) {
                result = (int) (useTime / (60 * 60 * 1000)) + "小时前";
            } else if (useTime >= 24 * 60 * 60 * 1000 && startOfYear(now) == startOfYear(createdTime)) {
                result = new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA).format(new Date(createdTime));
            } else if (startOfYear(now) > startOfYear(createdTime)) {
                result = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date(createdTime));
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return result;
    }

    /**
     * 获取当年 yyyy 开始时的毫秒数
     *
     * @param time
     * @return
     */
    private static long startOfYear(long time) {
        long result = 0;
        try {
            // Uses the same round trip as startOfDay at year precision: the result is local
            // midnight on the first day of that year, so equal results mean the same year.
            SimpleDateFormat sdf8 = new SimpleDateFormat("yyyy", Locale.CHINA);
            String date8 = sdf8.format(new Date(time));
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy", Locale.CHINA);
            Date date = sdf.parse(date8);
            result = date.getTime();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return result;
    }

    /**
     * 将括号中的字符串解析成毫秒数，失败返回0
     *
     * @param timestampStr
     * @return
     */
    public static long parseTimestampMillis(String timestampStr) {
        long value = 0;

        try {
            // Reads the text between the first "(" and the last ")"; any failure returns 0 without
            // logging.
            value = Long.parseLong(timestampStr.substring(timestampStr.indexOf("(") + 1, timestampStr.lastIndexOf(")")));
        } catch (Exception ignored) {

        }

        return value;
    }
}
