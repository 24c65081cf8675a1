/*
 * Serializable request carrying a seller id, with the PlayEarnAction field preset to a fixed
 * action string.
 */
package com.elvelin.framework.model.req;

import java.io.Serializable;

public class UserInfoReq implements Serializable {
    public String PlayEarnAction = "Encrypt_User_Info";
    public String seller_id;

    public UserInfoReq(String seller_id) {
        this.seller_id = seller_id;
    }

    public UserInfoReq() {
    }
}
