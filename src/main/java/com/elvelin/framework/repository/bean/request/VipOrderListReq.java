/*
 * Request object for an order list, with order_no fixed to an empty string and order_type to 16.
 * The constructor stores seller id, state, dataFrom and dataLength as given, unchecked.
 */
package com.elvelin.framework.repository.bean.request;

import java.io.Serializable;

public class VipOrderListReq implements Serializable {

    String order_no="";
    String seller_id;
    int order_type=16;
    int state;
    int dataFrom;
    int dataLength;

    public VipOrderListReq(String seller_id, int state,int dataFrom,int dataLength) {
        this.state = state;
        this.seller_id = seller_id;
        this.dataFrom=dataFrom;
        this.dataLength=dataLength;
    }
}
