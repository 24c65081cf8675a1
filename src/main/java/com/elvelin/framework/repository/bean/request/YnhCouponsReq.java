/*
 * Request object with CouponsAction "get_goods_coupon_stages" and goodsListID fixed to an empty
 * string. The seller id and order number come from the constructor.
 */
package com.elvelin.framework.repository.bean.request;

import java.io.Serializable;

public class YnhCouponsReq implements Serializable {

    String CouponsAction="get_goods_coupon_stages";
    String goodsListID="";
    String seller_id;
    String orderNo;

    public YnhCouponsReq(String seller_id,String orderNo) {
        this.seller_id = seller_id;
        this.orderNo=orderNo;
    }
}
