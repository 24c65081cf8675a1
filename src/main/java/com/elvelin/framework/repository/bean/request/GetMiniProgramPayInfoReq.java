/*
 * Holds a user id, an order number and a fixed action name for fetching mini-program payment data.
 */
package com.elvelin.framework.repository.bean.request;

import java.io.Serializable;

/**
 * 获取小程序支付所需数据
 * */
public class GetMiniProgramPayInfoReq implements Serializable {

    //用户编号
    String seller_id;
    //订单编号
    String order_no;
    //接口名
    String orderAction = "small_programOrderPayEncryption";

    public GetMiniProgramPayInfoReq(String sId, String order){
        this.seller_id = sId;
        this.order_no = order;
    }
}
