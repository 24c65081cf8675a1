/*
 * Request object with sellerAction "get_ynh_account", type fixed to "0" and the given seller id.
 */
package com.elvelin.framework.repository.bean.request;

import java.io.Serializable;

public class YNHAccountReq implements Serializable {

    String sellerAction="get_ynh_account";
    String type="0";
    String seller_id;

    public YNHAccountReq(String seller_id) {
        this.seller_id = seller_id;
    }
}
