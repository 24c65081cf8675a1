/*
 * Request holding a fixed action "get_ynh_account" and type "0"; only the seller id is set per
 * instance.
 */
package com.elvelin.framework.repository.bean.request;

import java.io.Serializable;

public class AccountYNHDataReq implements Serializable {
    String sellerAction = "get_ynh_account";
    String type = "0";
    String seller_id;

    public AccountYNHDataReq(String seller_id) {
        this.seller_id = seller_id;
    }
}
