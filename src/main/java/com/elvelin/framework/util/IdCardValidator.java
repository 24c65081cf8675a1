/*
 * Validates a trimmed ID number by its length. 18 characters need 17 digits plus a digit or X, a
 * real past birth date at indices 6 to 13, and a matching weighted check character. 15 characters
 * must all be digits, with a real past birth date at indices 6 to 11 read as a 19xx year. Null or
 * any other length is invalid.
 */
package com.elvelin.framework.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 居民身份证号校验：18 位（出生日期与校验码）或 15 位（出生日期）。
 */
public class IdCardValidator {

    /**
     * One weight for each of the first 17 digits. Their weighted sum modulo 11 indexes
     * CHECK_CODES.
     */
    private static final int[] WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
    /**
     * Indexed by sum % 11: remainder 0 maps to '1' and remainder 2 maps to 'X'.
     */
    private static final char[] CHECK_CODES = {'1', '0', 'X', '9', '8', '7', '6', '5', '4', '3', '2'};

    public boolean isValid(String idCard) {
        if (idCard == null) {
            return false;
        }
        String id = idCard.trim();
        if (id.length() == 18) {
            return isValid18(id);
        }
        if (id.length() == 15) {
            // A 15-digit number holds a two-digit year, so "19" is put in front of the six digits
            // at indices 6 to 11 to form an eight-digit yyyyMMdd string.
            return id.matches("\\d{15}") && isValidDate("19" + id.substring(6, 12));
        }
        return false;
    }

    private boolean isValid18(String id) {
        if (!id.matches("\\d{17}[\\dXx]")) {
            return false;
        }
        if (!isValidDate(id.substring(6, 14))) {
            return false;
        }
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            // Subtracting '0' turns each digit character into its value. The pattern above
            // guarantees all 17 are digits.
            sum += (id.charAt(i) - '0') * WEIGHTS[i];
        }
        // Trace: a weighted sum of 189 gives 189 % 11 = 2, so the last character must be X.
        // toUpperCase lets a lowercase x pass too.
        return Character.toUpperCase(id.charAt(17)) == CHECK_CODES[sum % 11];
    }

    private boolean isValidDate(String yyyyMMdd) {
        // A new SimpleDateFormat is created per call because that class is not thread-safe.
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd", Locale.CHINA);
        // Non-lenient parsing rejects impossible dates, such as a day 30 in February, instead of
        // rolling them into the next month.
        format.setLenient(false);
        try {
            Date date = format.parse(yyyyMMdd);
            // A birth date later than the current time is rejected.
            return date.getTime() <= System.currentTimeMillis();
        } catch (ParseException e) {
            return false;
        }
    }
}
