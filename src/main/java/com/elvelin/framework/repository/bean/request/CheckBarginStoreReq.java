/*
 * Request with the public action field "Get_BargainGoods_Store", plus a seller id and an int
 * bagin_id set by the constructor.
 */
package com.elvelin.framework.repository.bean.request;

import java.io.Serializable;

public class CheckBarginStoreReq implements Serializable{
    public String ActionName = "Get_BargainGoods_Store";
    public String seller_id;
    public int bagin_id;

    public CheckBarginStoreReq(String seller_id, int bagin_id) {
        this.seller_id = seller_id;
        this.bagin_id = bagin_id;
    }
}
