/*
 * Request with the fixed action "GetBankCardList" and a seller id; both fields are
 * package-private.
 */
package com.elvelin.framework.repository.bean.request;

import java.io.Serializable;

public class GetBankCardsListReq implements Serializable {
    String sellerAction = "GetBankCardList";
    String seller_id;

    public GetBankCardsListReq(String seller_id) {
        this.seller_id = seller_id;
    }
}
