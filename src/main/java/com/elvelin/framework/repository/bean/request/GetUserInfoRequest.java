/*
 * Holds a public seller id with sellerAction fixed to GetUserInfo; the constructor sets only the
 * id.
 */
package com.elvelin.framework.repository.bean.request;

import java.io.Serializable;

public class GetUserInfoRequest implements Serializable {
    public GetUserInfoRequest(String seller_id) {
        this.seller_id = seller_id;
    }
    public String sellerAction = "GetUserInfo";
    public String seller_id;
}
