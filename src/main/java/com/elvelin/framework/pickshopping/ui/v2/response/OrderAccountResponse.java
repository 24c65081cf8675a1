/*
 * Wraps one OrderAccountEntity in Data on top of BaseResponse; the fixed serialVersionUID keeps
 * serialized copies readable across compatible changes.
 */
package com.elvelin.framework.pickshopping.ui.v2.response;

import com.elvelin.framework.http.BaseResponse;
import com.elvelin.framework.pickshopping.ui.v2.entity.OrderAccountEntity;

/**
 * 订单结算 (get_order_account).
 */
public class OrderAccountResponse extends BaseResponse {

    private static final long serialVersionUID = 1L;

    public OrderAccountEntity Data;
}
