/*
 * Request body that MyModel.loadOrderNum serializes to JSON: the fixed action "get_order_num" plus
 * the seller id, keyed by field name.
 */
package com.elvelin.framework.my.req;

import java.io.Serializable;

public class OrderNumReq implements Serializable {
    public String orderAction;
    public String seller_id;

    public OrderNumReq(String sellerid) {
        orderAction = "get_order_num";
        seller_id = sellerid;
    }
}
