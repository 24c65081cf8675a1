/*
 * Request with the action "LoanOrderDetail" pairing a seller id with an order id given as a
 * string.
 */
package com.elvelin.framework.repository.bean.request;

import java.io.Serializable;

public class GetBillDetailReq implements Serializable {
    public String orderAction = "LoanOrderDetail";
    public String seller_id;
    public String orderid;

    public GetBillDetailReq(String seller_id, String orderid) {
        this.seller_id = seller_id;
        this.orderid = orderid;
    }
}
