/*
 * Server response for an order's payment state: the head holds the amounts as strings and a list
 * of per-method payment records. getPayInfoOf finds a record by payment id, and each Pay tests its
 * status code with three helpers.
 */
package com.elvelin.framework.order_new.cashier_v5;

import com.elvelin.framework.http.BaseResponse;

import java.io.Serializable;
import java.util.List;

/**
 * 订单的付款情况
 */
public class OrderPaymentResponse extends BaseResponse implements Serializable {
    public Data Data;

    public static class Data implements Serializable {
        public OrderHead order_head;
    }

    public static class OrderHead implements Serializable {
        public String order_no;
        public String total_amount;//订单应付总额
        public String payed_amount;//已付款
        public String to_pay_amount;//待付款
        public String audit_amount;//审核中
        public List<Pay> pay;

        /**
         * 指定支付方式的付款信息，没有则为null
         */
        public Pay getPayInfoOf(int paymentId) {
            if (pay == null) {
                return null;
            }
            // A linear scan skipping null entries; with duplicate payment ids the first match
            // wins.
            for (Pay p : pay) {
                if (p != null && p.payment_id == paymentId) {
                    return p;
                }
            }
            return null;
        }
    }

    public static class Pay implements Serializable {
        public int payment_id;
        public String name;
        public String amount;
        /**
         * 0待支付，1支付成功，2支付失败
         */
        public int status;

        /**
         * A status outside 0–2 makes toPay, paySuccess and payFail all return false.
         */
        public boolean toPay() {
            return status == 0;
        }

        public boolean paySuccess() {
            return status == 1;
        }

        public boolean payFail() {
            return status == 2;
        }
    }
}
