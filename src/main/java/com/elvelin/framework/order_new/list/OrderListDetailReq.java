/*
 * A Serializable set of query parameters for fetching a page of orders: seller, order number,
 * status, order type, page index and size, plus the isrms flag. The public fields are copied
 * unchanged from the constructor.
 */
package com.elvelin.framework.order_new.list;

import java.io.Serializable;

public class OrderListDetailReq implements Serializable {
    public String seller_id;
    public String order_no;
    public String state;
    public boolean isrms;
    public int pageIndex;
    public int pageSize;
    public String order_type;
    public OrderListDetailReq(String seller_id, String order_no, String state, boolean isrms, int pageIndex, int pageSize, String order_type) {
        this.seller_id=seller_id;
        this.order_no=order_no;
        this.state=state;
        this.isrms=isrms;
        this.pageIndex=pageIndex;
        this.pageSize=pageSize;
        this.order_type=order_type;
    }

    /**
     * A shortcut for paging through a list instead of one order: the order number is left empty
     * and isrms is false.
     */
    public static OrderListDetailReq list(String seller_id, String order_type,  String state, int pageIndex, int pageSize) {
        return new OrderListDetailReq(seller_id, "", state, false, pageIndex, pageSize, order_type);
    }
}
