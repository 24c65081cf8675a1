/*
 * Carries a seller id and pay order id together with a fixed orderAction value, so callers supply
 * only the two ids.
 */
package com.elvelin.framework.order_new.list;

import java.io.Serializable;

public class CancelOrderReq implements Serializable {
    public CancelOrderReq(String seller_id, String pay_orderid) {
        this.seller_id = seller_id;
        this.pay_orderid = pay_orderid;
    }

    public String orderAction = "cancelorder_info";

    public String seller_id;
    public String pay_orderid;
}
