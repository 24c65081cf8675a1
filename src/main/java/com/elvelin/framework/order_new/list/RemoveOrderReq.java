/*
 * Serializable request asking to delete order order_no of seller seller_id, with orderAction fixed
 * to "del_order".
 */
package com.elvelin.framework.order_new.list;

import java.io.Serializable;

public class RemoveOrderReq implements Serializable {

    public String seller_id;
    public String order_no;

    public String orderAction = "del_order";

    public RemoveOrderReq(String seller_id, String order_no) {
        this.seller_id = seller_id;
        this.order_no = order_no;
    }
}
