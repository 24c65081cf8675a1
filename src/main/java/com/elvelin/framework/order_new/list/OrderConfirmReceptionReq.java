/*
 * Serializable holder for a seller id and pay order id, both given to the constructor; unlike the
 * sibling requests it has no preset action field.
 */
package com.elvelin.framework.order_new.list;

import java.io.Serializable;

public class OrderConfirmReceptionReq implements Serializable {
    public String seller_id;
    public String pay_orderid;

    public OrderConfirmReceptionReq(String seller_id, String pay_orderid) {
        this.seller_id = seller_id;
        this.pay_orderid = pay_orderid;
    }
}
