/*
 * Holds a fixed action name and a user identifier in package-private fields that the only
 * constructor sets, and it has no methods.
 */
package com.elvelin.framework.repository.bean.request;

import java.io.Serializable;

/**
 * 获取账单还款交易号
 * */
public class GetBillTradeNoReq implements Serializable{

    //接口名
    String orderAction = "VopenPaycoreQuickTradeSerialNo";
    //用户编号
    String seller_id;

    public GetBillTradeNoReq(String sId) {
        seller_id = sId;
    }
}
