/*
 * Holds a fixed action name plus user and order identifiers in public fields, which the
 * constructor sets once.
 */
package com.elvelin.framework.repository.bean.request;

import java.io.Serializable;

/**
 * 获取账单还款信息
 * */
public class GetBillReturnInfoReq implements Serializable {

    //接口名
    public String sellerAction = "VopenAlongWithTheLoanBillDetail";
    //用户编号
    public String seller_id;
    //订单编号
    public String orderid;
    public GetBillReturnInfoReq(String sId ,String orderNo) {
        seller_id = sId;
        orderid = orderNo;
    }
}
