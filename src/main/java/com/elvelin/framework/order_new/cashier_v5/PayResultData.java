/*
 * Serializable holder; the amount stays a string as given, and the result code is not checked
 * against the listed values.
 */
package com.elvelin.framework.order_new.cashier_v5;

import java.io.Serializable;

/**
 * 本次付款的金额和结果(1待支付，2审核中，3支付成功，4支付失败，0状态未知)
 */
public class PayResultData implements Serializable {
    public String currentPayAmount;
    public int currentPayResult;

    public PayResultData(String currentPayAmount, int currentPayResult) {
        this.currentPayAmount = currentPayAmount;
        this.currentPayResult = currentPayResult;
    }
}
