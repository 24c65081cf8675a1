/*
 * Holds a seller id and an order number under orderNo, with orderAction preset for every instance,
 * so callers supply only the two ids.
 */
package com.elvelin.framework.order_new.list;

import java.io.Serializable;

public class LockOrderReq implements Serializable {
    public LockOrderReq(String seller_id, String orderNo) {
        this.seller_id = seller_id;
        this.orderNo = orderNo;
    }

    public String orderAction = "app_client_pay_notice";

    public String seller_id;
    public String orderNo;
}
