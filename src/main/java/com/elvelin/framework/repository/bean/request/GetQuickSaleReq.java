/*
 * Holds a seller id with ActionName fixed to get_seckill_goods; the constructor sets only the
 * seller id.
 */
package com.elvelin.framework.repository.bean.request;

import java.io.Serializable;

public class GetQuickSaleReq implements Serializable {
    public GetQuickSaleReq(String seller_id) {
        this.seller_id = seller_id;
    }
    String ActionName = "get_seckill_goods";
    String seller_id;
}
