/*
 * Parses server dates of the form "/Date(millis)/" and formats them. Unlike
 * AppUtils2.parseJsonDate, it reads up to the last ")" and turns failures into 0 or an empty
 * string instead of throwing. isDifferentDay compares calendar days in the default time zone.
 */
package com.elvelin.framework.util;

import android.text.TextUtils;

import java.util.Calendar;

public class DateHelper {

    public static String formatJsonDate(String format, String jsonDate) {

        if (TextUtils.isEmpty(jsonDate)) {
            return "";
        }

        String result = "";

        try {
            long timestamp = parseJsonTimestamp(jsonDate);

            result = DateUtils.formatDate(format, timestamp);

        } catch (Exception ex) {
            // When DateUtils.formatDate fails it returns null, and that null is returned
            // unchanged.
            ex.printStackTrace();
        }

        return result;
    }

    public static long parseJsonTimestamp(String jsonDate) {

        if (TextUtils.isEmpty(jsonDate)) {
            return 0;
        }

        long result = 0;

        try {
            String timeStampSrt = jsonDate.substring(jsonDate.indexOf("(") + 1, jsonDate.lastIndexOf(")"));
            // A missing ")" makes substring throw, which is caught here and gives 0; parseLongSafe
            // decides what non-numeric text yields.
            result = LongParser.parseLongSafe(timeStampSrt);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return result;
    }

    public static boolean isDifferentDay(long time1, long time2) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time1);
        int year1 = calendar.get(Calendar.DAY_OF_YEAR);
        int calendarYear1 = calendar.get(Calendar.YEAR);

        calendar.setTimeInMillis(time2);
        int year2 = calendar.get(Calendar.DAY_OF_YEAR);
        int calendarYear2 = calendar.get(Calendar.YEAR);

        // Both the day of year and the year must match, so the same day of the year in two
        // different years counts as different days.
        return year1 != year2 || calendarYear1 != calendarYear2;
    }
}
