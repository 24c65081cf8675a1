/*
 * Offline variant of the installment payment request: it reuses every parent field, fixes the
 * action to submit_offline_order, and adds pay_type with the value "2".
 */
package com.elvelin.framework.repository.bean.request;

public class OrangeStagePayOfflineReq extends OrangeStagePayReq {
    public static final String ORDER_ACTION_OFFLINE = "submit_offline_order";

    String pay_type = "2";

    public OrangeStagePayOfflineReq(String seller_id, String orderNo, String totalPeriods, String password, String applicationAmount, String bqsToken) {
        super(ORDER_ACTION_OFFLINE, seller_id, orderNo, totalPeriods, password, applicationAmount, bqsToken);

    }
}
