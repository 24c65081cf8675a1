/*
 * Request object carrying the fixed orderAction "give_back" with the seller id, order number,
 * delivery code and remark.
 */
package com.elvelin.framework.repository.bean.request;

import java.io.Serializable;

public class VipSendBackReq implements Serializable{

    String orderAction="give_back";

    String order_no;
    String seller_id;
    String delivery_code;
    String remark;
    /**
     * In the parameter list, seller_id comes before order_no.
     */
    public VipSendBackReq(String seller_id, String order_no, String delivery_code, String remark) {
        this.order_no = order_no;
        this.seller_id = seller_id;
        this.delivery_code = delivery_code;
        this.remark = remark;
    }



}
