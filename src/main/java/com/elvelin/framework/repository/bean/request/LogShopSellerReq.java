/*
 * Holds a seller id, a shop id and a dxseller_id for an add_customer_servicelog request;
 * ActionName is fixed and the three ids are stored as given.
 */
package com.elvelin.framework.repository.bean.request;

import java.io.Serializable;

public class LogShopSellerReq implements Serializable {
    public LogShopSellerReq(String seller_id, String shop_id, String dxseller_id) {
        this.seller_id = seller_id;
        this.shop_id = shop_id;
        this.dxseller_id = dxseller_id;
    }

    String ActionName = "add_customer_servicelog";
    String seller_id;
    String shop_id;
    String dxseller_id;

}
