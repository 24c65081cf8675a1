/*
 * Result of submitting an order. It carries order ids, payment routing URLs in the nested
 * WebpayUrlEntity, display text and a state flag where 1 means success and -1 failure.
 */
package com.elvelin.framework.pickshopping.ui.v2.entity;

import java.io.Serializable;

/**
 * "orderId": "160516942681",
 "isrms": false,
 "wxprepay_id": "",
 "webpay_url": ""
 */
public class SubmitEntity implements Serializable{
     public String orderId;
     public String orderNo;
     public boolean isrms;
     public String wxprepay_id;
     public WebpayUrlEntity webpay_url;

    /**
     * Non-static inner class, so direct construction in Java needs an enclosing SubmitEntity.
     */
    public class WebpayUrlEntity implements Serializable{
        public String webpay_url;
        public String back_url;
        public String success_url;
        public String downpay_url;
    }

    public String contents;
    public String title;

    public int state; //1=成功,-1=失败

     public String pay_orderId; // 使用预付款/虚拟账户支付时，通知服务器更新订单 用的id

}
