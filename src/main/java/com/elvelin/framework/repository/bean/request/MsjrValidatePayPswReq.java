/*
 * Serializable request that verifies a seller's trade password, carrying a preset action name plus
 * the seller id and password given to the constructor.
 */
package com.elvelin.framework.repository.bean.request;

import java.io.Serializable;

public class MsjrValidatePayPswReq implements Serializable {

    String sellerAction = "VopenTradePasswordVerify";

    String seller_id;
    String password;

    public MsjrValidatePayPswReq(String seller_id, String password) {
        this.seller_id = seller_id;
        this.password = password;
    }


}
