package com.elvelin.framework.repository.bean.request;

/**
 * Hands in the Taobao order number of a rebate order.
 */
public class SubmitTaobaoOrderNoRequest {

    public String goodAction = "set_taobao_order_no";
    public String seller_id;
    public String order_no;

    public SubmitTaobaoOrderNoRequest(String sellerId, String orderNo) {
        this.seller_id = sellerId;
        this.order_no = orderNo;
    }
}
