/*
 * Holds a seller id with ActionName fixed to get_vip_ontial_page; only the id varies.
 */
package com.elvelin.framework.repository.bean.request;

import java.io.Serializable;

public class GetVipExpDataReq implements Serializable {
    public GetVipExpDataReq(String seller_id) {
        this.seller_id = seller_id;
    }
    String ActionName = "get_vip_ontial_page";
    String seller_id;
}
