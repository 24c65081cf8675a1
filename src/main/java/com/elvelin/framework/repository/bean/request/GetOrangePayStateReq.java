/*
 * Holds a user id, an order number and a fixed action name for an order state query.
 */
package com.elvelin.framework.repository.bean.request;

import java.io.Serializable;

public class GetOrangePayStateReq implements Serializable {
    String seller_id;
    String orderNo;
    String orderAction = "get_orange_order_state";

    public GetOrangePayStateReq(String seller_id, String orderNo){
        this.seller_id =seller_id;
        this.orderNo = orderNo;
    }
}
