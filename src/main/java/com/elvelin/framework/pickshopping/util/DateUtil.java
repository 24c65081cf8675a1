/*
 * Converts between epoch milliseconds and text in the "yyyy/MM/dd HH:mm:ss" pattern in the device
 * time zone; each method builds its own formatter, so calls share no state.
 */
package com.elvelin.framework.pickshopping.util;

import android.annotation.SuppressLint;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateUtil {
    /**
     * Returns milliseconds since the epoch, or 0 when the text does not match the pattern, so a
     * result of 0 cannot tell a failure from the epoch itself.
     */
    public static long parseDateTime(String datetime) {
        long result = 0;
        SimpleDateFormat dateformat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");

        try {
            Date date = dateformat.parse(datetime);
            result = date.getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return result;
    }

    @SuppressLint("SimpleDateFormat")
    public static String formatJsonDate(String date) {
        // Takes the text between the first '(' and the first ')', so "/Date(1234)/" gives 1234 ms;
        // without both brackets substring throws, and non-digits inside them make Long.valueOf
        // throw.
        long time = Long.valueOf(date.substring(date.indexOf("(") + 1,
                date.indexOf(")")));
        Date date2 = new Date();
        SimpleDateFormat df = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
        date2.setTime(time);
        return df.format(date2);

    }

    public static String now() {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.CHINA);
        long lcc_time = System.currentTimeMillis();
        return simpleDateFormat.format(new Date(lcc_time));
    }
}
