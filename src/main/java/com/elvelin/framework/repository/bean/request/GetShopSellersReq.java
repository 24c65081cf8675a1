/*
 * Holds a seller id and a shop code, stored as shopcode, with ActionName fixed to
 * get_AERCardInfor_list.
 */
package com.elvelin.framework.repository.bean.request;

import java.io.Serializable;

public class GetShopSellersReq implements Serializable {
    public GetShopSellersReq(String seller_id, String shopcode) {
        this.seller_id = seller_id;
        this.shopcode = shopcode;
    }

    String ActionName = "get_AERCardInfor_list";
    String seller_id;
    String shopcode;
}
