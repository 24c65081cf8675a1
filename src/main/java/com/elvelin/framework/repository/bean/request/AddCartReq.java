/*
 * Cart-add request with a fixed action "addcart_info" and a default quantity of 1; the constructor
 * fills the user, goods, product and vendor ids.
 */
package com.elvelin.framework.repository.bean.request;

import java.io.Serializable;

public class AddCartReq implements Serializable {

    String orderAction = "addcart_info";
    String user_id;
    long products_id;
    long goods_id;
    int goods_nums = 1;
    String vendor_id;

    /**
     * Takes goods_id before products_id, the reverse of the field order, so callers must pass them
     * in that order.
     */
    public AddCartReq(String user_id, long goods_id,long products_id, String vendor_id) {
        this.user_id = user_id;
        this.products_id = products_id;
        this.goods_id = goods_id;
        this.vendor_id = vendor_id;
    }
}
