/*
 * Holds an integer pay type and an order number next to an orderAction fixed to get_offline_order.
 */
package com.elvelin.framework.repository.bean.request;

import java.io.Serializable;

public class GetPayOfflineInfoReq implements Serializable{
    public GetPayOfflineInfoReq(int pay_type, String order_no) {
        this.pay_type = pay_type;
        this.order_no = order_no;
    }

    String orderAction = "get_offline_order";
    int pay_type;
    String order_no;
}
