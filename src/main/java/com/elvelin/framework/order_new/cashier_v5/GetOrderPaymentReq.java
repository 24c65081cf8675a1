/*
 * Serializable request for an order's payment state: orderAction is fixed at "get_order_payment",
 * and the constructor sets the id, order type and order number.
 */
package com.elvelin.framework.order_new.cashier_v5;

import java.io.Serializable;

public class GetOrderPaymentReq implements Serializable {
    public GetOrderPaymentReq(String init_id, int orderType, String orderNo) {
        this.init_id = init_id;
        this.orderType = orderType;
        this.orderNo = orderNo;
    }

    public String orderAction = "get_order_payment";

    public String init_id;
    public int orderType;
    public String orderNo;
}
