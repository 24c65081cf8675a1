/*
 * Holds a seller id, an integer payment_id and a pay_orderid, with app_type fixed to "1"; it has
 * no action field of its own.
 */
package com.elvelin.framework.repository.bean.request;

import java.io.Serializable;

public class GetRemotePayInfoReq implements Serializable {

    public GetRemotePayInfoReq(String seller_id, int payment_id, String pay_orderid) {
        this.seller_id = seller_id;
        this.payment_id = payment_id;
        this.pay_orderid = pay_orderid;
    }

    String app_type = "1";
    String seller_id;
    int payment_id;
    String pay_orderid;

}
