/*
 * Request with the fixed action "batchTrialRepayPlanVo" carrying a seller id, an item price kept
 * as a string, and an order number.
 */
package com.elvelin.framework.repository.bean.request;

import java.io.Serializable;

/**
 * 分期试算请求
 */

public class BlackDiamondStagePreCalReq implements Serializable {
    String orderAction = "batchTrialRepayPlanVo";
    String seller_id;
    String itemPrice;
    String order_no;

    public BlackDiamondStagePreCalReq(String seller_id, String itemPrice, String order_no) {
        this.seller_id = seller_id;
        this.itemPrice = itemPrice;
        this.order_no = order_no;
    }
}
