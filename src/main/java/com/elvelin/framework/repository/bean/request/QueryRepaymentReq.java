/*
 * Request that queries the result of a quick payment by its trade serial number; all fields are
 * public and the action name is preset.
 */
package com.elvelin.framework.repository.bean.request;

import java.io.Serializable;

public class QueryRepaymentReq implements Serializable {


    public String orderAction = "VopenPaycoreQuickResult";
    public String seller_id;

    public String tradeSerialNo;

    public QueryRepaymentReq(String seller_id, String tradeSerialNo) {
        this.seller_id = seller_id;
        this.tradeSerialNo = tradeSerialNo;
    }
}
