/*
 * Holds a public seller id next to sellerAction fixed to seller_get_auth; nothing else is set.
 */
package com.elvelin.framework.repository.bean.request;

import java.io.Serializable;

public class GetThirdPartyAuthStateRequest implements Serializable {
    public GetThirdPartyAuthStateRequest(String seller_id) {
        this.seller_id = seller_id;
    }
    public String sellerAction = "seller_get_auth";
    public String seller_id;
}
