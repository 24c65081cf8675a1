/*
 * Reply type for getOfflinePaymentInfo; its Data carries the order number, payable amount and shop
 * name, all as text.
 */
package com.elvelin.framework.pay.offline;

import com.elvelin.framework.http.BaseResponse;

import java.io.Serializable;

/**
 * 线下付款码对应的待付款信息
 */
public class PaymentInfoRes extends BaseResponse {
    public Data Data;

    public static class Data implements Serializable {
        public String order_no;
        public String payable_amount;
        public String shop_name;
    }
}
