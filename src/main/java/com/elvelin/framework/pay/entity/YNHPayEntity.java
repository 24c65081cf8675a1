/*
 * Serializable record of one instalment payment: amount, paying order id, order number and term
 * count, set through its only constructor and kept as public mutable fields.
 */
package com.elvelin.framework.pay.entity;

import java.io.Serializable;

public class YNHPayEntity implements Serializable {

    public double pay_amount;//支付金额
    public String pay_orderId;//支付的订单号
    public String order_no;
    public int term;

    public YNHPayEntity(double pay_amount, String pay_orderId, String order_no, int term) {
        this.pay_amount = pay_amount;
        this.pay_orderId = pay_orderId;
        this.order_no = order_no;
        this.term = term;
    }


}
