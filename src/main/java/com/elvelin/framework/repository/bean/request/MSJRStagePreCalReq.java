/*
 * Holds a seller id and a loan amount as a string, with orderAction fixed to
 * VopenInstallmentCalculate and loanType fixed to "P".
 */
package com.elvelin.framework.repository.bean.request;

import java.io.Serializable;

public class MSJRStagePreCalReq implements Serializable {
    public MSJRStagePreCalReq(String seller_id,String loanAmt) {
        this.seller_id = seller_id;
        this.loanAmt = loanAmt;
    }
    String orderAction="VopenInstallmentCalculate";
    String loanAmt;
    String loanType="P";
    String seller_id;
}
