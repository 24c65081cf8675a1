/*
 * Holds a seller id and an order number; state, the paging fields and order_type keep fixed
 * defaults, and there is no action field.
 */
package com.elvelin.framework.repository.bean.request;

import java.io.Serializable;

public class GetVipOrderDetailReq implements Serializable{
    public GetVipOrderDetailReq(String seller_id, String order_no) {
        this.seller_id = seller_id;
        this.order_no = order_no;
    }

    String seller_id;
    String order_no;
    int state = 0;
    int dataFrom = 0;//分页从第几条开始
    int dataLength = 0;//分页查询长度
    int order_type = 16;
}
