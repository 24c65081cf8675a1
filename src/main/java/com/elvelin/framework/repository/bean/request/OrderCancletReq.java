/*
 * Request that cancels the order identified by pay_orderid for a seller. The constructor takes the
 * seller id first and the order id second.
 */
package com.elvelin.framework.repository.bean.request;

import java.io.Serializable;

public class OrderCancletReq implements Serializable {

    String orderAction = "cancelorder_info";
    String seller_id;
    String pay_orderid;

    public OrderCancletReq(String seller_id, String pay_orderid) {
        this.pay_orderid = pay_orderid;
        this.seller_id = seller_id;
    }


}
