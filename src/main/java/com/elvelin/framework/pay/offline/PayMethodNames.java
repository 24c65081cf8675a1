/*
 * Maps a payment-method code to a display label: codes 1, 2 and 3 each get a fixed name, and any
 * other value gets an unknown-method label.
 */
package com.elvelin.framework.pay.offline;

public class PayMethodNames {
    public static String getPayMethodName(int paymethod) {
        if (paymethod == 1) {
            return "由你花-安逸花";
        } else if (paymethod == 2) {
            return "桔子分期";
        } else if (paymethod == 3) {
            return "由你花-黑钻";
        } else {
            return "未知的支付方式";
        }
    }
}
