/*
 * Request object carrying the fixed ActionName "get_vip_detail" and the seller id given to the
 * constructor.
 */
package com.elvelin.framework.repository.bean.request;

import java.io.Serializable;

public class VipBenefitsDataReq implements Serializable {

    String ActionName="get_vip_detail";


    String seller_id;

    public VipBenefitsDataReq(String seller_id) {
        this.seller_id = seller_id;
    }
}
