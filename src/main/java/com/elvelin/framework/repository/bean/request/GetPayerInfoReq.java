/*
 * Holds a public seller id next to orderAction fixed to VopenAcctQuery; no logic beyond storing
 * it.
 */
package com.elvelin.framework.repository.bean.request;

import java.io.Serializable;

public class GetPayerInfoReq implements Serializable {
    public GetPayerInfoReq(String seller_id) {
        this.seller_id = seller_id;
    }
    public String orderAction = "VopenAcctQuery";
    public String seller_id;
}
