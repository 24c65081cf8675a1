/*
 * Holds a seller id and a numeric goods_id, with goodAction fixed to get_share_info.
 */
package com.elvelin.framework.repository.bean.request;

import java.io.Serializable;

public class GetShareInfoReq implements Serializable {
    String goodAction = "get_share_info";
    String seller_id;
    long goods_id;

    public GetShareInfoReq(String seller_id, long goods_id) {
        this.seller_id = seller_id;
        this.goods_id = goods_id;
    }
}
