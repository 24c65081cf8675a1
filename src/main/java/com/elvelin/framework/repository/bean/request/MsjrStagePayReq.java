/*
 * Serializable request for an installment payment under the VopenInstallmentPayMentNew action. The
 * constructor fills every other field from its nine string arguments, including amount, loan term
 * and trade serial number.
 */
package com.elvelin.framework.repository.bean.request;

import java.io.Serializable;

public class MsjrStagePayReq implements Serializable {

    String orderAction = "VopenInstallmentPayMentNew";

    String seller_id;

    String imei;

    String amount;

    String password;

    String loanTerm;

    String tradeSerialNo;

    String type;

    String ipInfo;
    /**
     * The constructor stores this exactly as passed, with no check, so it may hold null when no
     * coupon is given.
     */
    String couponId;

    public MsjrStagePayReq(String seller_id, String imei, String amount, String password, String loanTerm, String tradeSerialNo, String type, String ipInfo, String couponId) {
        this.seller_id = seller_id;
        this.imei = imei;
        this.amount = amount;
        this.password = password;
        this.loanTerm = loanTerm;
        this.tradeSerialNo = tradeSerialNo;
        this.type = type;
        this.ipInfo = ipInfo;
        this.couponId = couponId;
    }


}
