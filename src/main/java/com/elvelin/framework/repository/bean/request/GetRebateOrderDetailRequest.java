/*
 * Request body for get_rebate_order_detail. The action is fixed, and the constructor fills in the
 * seller and the order number, both as text.
 */
package com.elvelin.framework.repository.bean.request;

/**
 * 返利订单详情 of order_no.
 */
public class GetRebateOrderDetailRequest {

    public String orderAction = "get_rebate_order_detail";
    public String seller_id;
    public String order_no;

    public GetRebateOrderDetailRequest(String sellerId, String orderNo) {
        this.seller_id = sellerId;
        this.order_no = orderNo;
    }
}
