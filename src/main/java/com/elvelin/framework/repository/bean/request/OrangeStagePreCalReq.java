/*
 * Request for a trial repayment plan for a seller on one item price, with the price kept as a
 * string exactly as passed.
 */
package com.elvelin.framework.repository.bean.request;

import java.io.Serializable;

public class OrangeStagePreCalReq implements Serializable {

    String orderAction = "batchTrialRepayPlanVo";
    String seller_id;
    String itemPrice;

    public OrangeStagePreCalReq(String seller_id, String itemPrice) {
        this.seller_id = seller_id;
        this.itemPrice = itemPrice;
    }


}
