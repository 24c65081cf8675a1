/*
 * Serializable request that submits an installment order. Callers choose the action name, passing
 * ORDER_ACTION_ONLINE for the online flow, while the offline subclass passes its own constant.
 */
package com.elvelin.framework.repository.bean.request;

import java.io.Serializable;

public class OrangeStagePayReq implements Serializable {
    public static final String ORDER_ACTION_ONLINE = "submit_orange_order";

    String orderAction;
    /**
     * Fixed at "2" for every instance, including the offline subclass, because no constructor
     * takes a device type.
     */
    String deviceType = "2";

    String seller_id;

    String orderNo;

    String totalPeriods;

    String password;

    String applicationAmount;

    String bqsToken;

    public OrangeStagePayReq(String orderAction, String seller_id, String orderNo, String totalPeriods, String password, String applicationAmount, String bqsToken) {
        this.orderAction = orderAction;
        this.seller_id = seller_id;
        this.orderNo = orderNo;
        this.totalPeriods = totalPeriods;
        this.password = password;
        this.applicationAmount = applicationAmount;
        this.bqsToken = bqsToken;
    }

}
