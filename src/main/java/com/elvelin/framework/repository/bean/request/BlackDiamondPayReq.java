/*
 * Payment request with the fixed action "SubmitBlackCardOrder". The amount and number of periods
 * are kept as strings, alongside the order number, password and verification code.
 */
package com.elvelin.framework.repository.bean.request;

import java.io.Serializable;

/**
 * 黑钻分期支付请求
 */

public class BlackDiamondPayReq implements Serializable {

    String orderAction = "SubmitBlackCardOrder";
    String seller_id;
    String orderNo;
    String applicationAmount;
    String totalPeriods;
    String password;
    String vcode;

    /**
     * Stores each argument as given, with no check on the amount or period strings.
     */
    public BlackDiamondPayReq(String seller_id, String orderNo, String applicationAmount, String totalPeriods, String password, String vcode) {
        this.seller_id = seller_id;
        this.orderNo = orderNo;
        this.applicationAmount = applicationAmount;
        this.totalPeriods = totalPeriods;
        this.password = password;
        this.vcode = vcode;
    }
}
