/*
 * Request with the fixed action "CheckPayPwd" that sends a seller id together with a password to
 * be checked.
 */
package com.elvelin.framework.repository.bean.request;

import java.io.Serializable;

public class BlackDiamondCheckPswReq implements Serializable {
    String orderAction = "CheckPayPwd";
    String seller_id;
    String password;

    public BlackDiamondCheckPswReq(String seller_id, String password) {
        this.seller_id = seller_id;
        this.password = password;
    }
}
