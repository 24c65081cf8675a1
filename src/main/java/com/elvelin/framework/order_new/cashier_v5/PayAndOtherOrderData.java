/*
 * Serializable pair passed to CombinePayResultVM.loadPayData, which passes payResultData on as is
 * and null-checks orderPaymentData and its head before using them.
 */
package com.elvelin.framework.order_new.cashier_v5;

import java.io.Serializable;

/**
 * 本次付款结果，以及查询到的订单付款情况(可为空)
 */
public class PayAndOtherOrderData implements Serializable {
    public PayResultData payResultData;
    public OrderPaymentResponse.Data orderPaymentData;

    public PayAndOtherOrderData(PayResultData payResultData, OrderPaymentResponse.Data orderPaymentData) {
        this.payResultData = payResultData;
        this.orderPaymentData = orderPaymentData;
    }
}
