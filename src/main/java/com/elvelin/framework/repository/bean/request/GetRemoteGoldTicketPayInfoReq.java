/*
 * Holds a seller id, an integer payment_id and a goldstampOrderId, with GoldStampAction fixed to
 * get_goldsporder_payinfo.
 */
package com.elvelin.framework.repository.bean.request;

import java.io.Serializable;

public class GetRemoteGoldTicketPayInfoReq implements Serializable {
    public GetRemoteGoldTicketPayInfoReq(String seller_id, int payment_id, String goldstampOrderId) {
        this.seller_id = seller_id;
        this.payment_id = payment_id;
        this.goldstampOrderId = goldstampOrderId;
    }

    String GoldStampAction = "get_goldsporder_payinfo";
    String seller_id;
    int payment_id;
    String goldstampOrderId;
}
