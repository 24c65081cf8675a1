/*
 * normalizeTerm maps 54 to 9 and returns every other id unchanged, e.g. 3 stays 3.
 */
package com.elvelin.framework.order_new.cashier_v5;

/**
 * 支付方式编号归一：小程序微信支付(54)在订单付款记录里记为微信支付(9)
 */
public class TermNormalizer {
    public static int normalizeTerm(int paymentId) {
        return paymentId == 54 ? 9 : paymentId;
    }
}
