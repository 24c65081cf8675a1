package com.elvelin.framework.util;

import java.math.BigDecimal;

public class MoneyMath {

    /**
     * a + b
     *
     * @param a
     * @param b
     * @return
     */
    public static BigDecimal add2(double a, double b) {
        // new BigDecimal(double) keeps the exact binary value, and rounding happens after the sum,
        // so add2(1.005, 0) gives 1.00 rather than 1.01.
        BigDecimal bigA = new BigDecimal(a);
        BigDecimal bigB = new BigDecimal(b);

        return bigA.add(bigB).setScale(2, BigDecimal.ROUND_HALF_UP);
    }

    /**
     * a - b
     *
     * @param a
     * @param b
     * @return
     */
    public static BigDecimal subtract2(double a, double b) {
        BigDecimal bigA = new BigDecimal(a);
        BigDecimal bigB = new BigDecimal(b);

        return bigA.subtract(bigB).setScale(2, BigDecimal.ROUND_HALF_UP);
    }
}
