/*
 * Request object carrying the fixed ActionName "get_vip_page_top_data_v7" and the seller id given
 * to the constructor.
 */
package com.elvelin.framework.repository.bean.request;

import java.io.Serializable;

public class VipV7DataReq implements Serializable{

    String ActionName="get_vip_page_top_data_v7";
    String seller_id;

    public VipV7DataReq(String seller_id) {
        this.seller_id = seller_id;
    }
}
