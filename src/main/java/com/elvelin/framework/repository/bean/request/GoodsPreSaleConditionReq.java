/*
 * Holds a seller id and an spu_no, with goodAction fixed to get_user_reservation_goods_status;
 * only those two values come from the caller.
 */
package com.elvelin.framework.repository.bean.request;

import java.io.Serializable;

public class GoodsPreSaleConditionReq implements Serializable {
    public GoodsPreSaleConditionReq(String seller_id, String spu_no) {
        this.seller_id = seller_id;
        this.spu_no = spu_no;
    }

    String goodAction = "get_user_reservation_goods_status";
    String seller_id;
    String spu_no;
}
