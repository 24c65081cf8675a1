/*
 * Parses strings to BigDecimal with a fallback and formats amounts with thousands grouping, using
 * two shared DecimalFormat instances. Money goes through moneyFormat with two decimals and counts
 * through integerFormat with none. DecimalFormat rounds HALF_EVEN by default.
 */
package com.elvelin.framework.util;

import java.math.BigDecimal;
import java.text.DecimalFormat;

/**
 * 格式化数字
 */
public class NumberFormatUtils {

    /**
     * Groups digits by three and always shows two decimals: 3889.333 gives "3,889.33" and 0.5
     * gives "0.50".
     */
    public static DecimalFormat moneyFormat = new DecimalFormat(",##0.00");

    public static DecimalFormat integerFormat = new DecimalFormat(",##0");

    public static BigDecimal parseBigDecimal(String strValue) {
        return parseBigDecimalOrDefault(strValue, BigDecimal.ZERO);
    }

    public static BigDecimal parseBigDecimalOrDefault(String strValue, BigDecimal defaultValue) {
        BigDecimal result = null;
        try {
            // Null or malformed text yields defaultValue, which is BigDecimal.ZERO when called
            // through parseBigDecimal.
            result = new BigDecimal(strValue);
        } catch (Exception ex) {
            result = defaultValue;
        }
        return result;
    }

    public static String formatMoneyFromString(String strMoneyValue) {
        BigDecimal money = parseBigDecimal(strMoneyValue);
        return formatMoney(money);
    }

    /**
     * 格式化金额的值，format示例：,##0.00，返回示例：3,889.33
     *
     * @param moneyValue
     * @return
     */
    public static String formatMoneyValue(double moneyValue) {
        // new BigDecimal(double) keeps the exact binary value; rounding to two decimals happens
        // only in the format.
        BigDecimal money = new BigDecimal(moneyValue);
        return formatMoney(money);
    }


    public static String formatMoney(BigDecimal money) {
        return moneyFormat.format(money);
    }

    /**
     * 格式化数值，format示例：,##0，返回示例：3,889
     */
    public static String formatInteger(BigDecimal number) {
        return integerFormat.format(number);
    }
}
