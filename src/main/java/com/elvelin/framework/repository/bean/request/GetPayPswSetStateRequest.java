/*
 * Holds a public seller id next to sellerAction fixed to VopenTradePasswordVerification; nothing
 * is computed.
 */
package com.elvelin.framework.repository.bean.request;

import java.io.Serializable;

public class GetPayPswSetStateRequest implements Serializable {
    public GetPayPswSetStateRequest(String seller_id) {
        this.seller_id = seller_id;
    }
    public String sellerAction = "VopenTradePasswordVerification";
    public String seller_id;
}
