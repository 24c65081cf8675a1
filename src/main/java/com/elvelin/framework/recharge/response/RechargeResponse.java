/*
 * Server reply listing the recharge face values on offer, as RechargeEntity items in Data.
 */
package com.elvelin.framework.recharge.response;

import com.elvelin.framework.http.BaseResponse;
import com.elvelin.framework.recharge.entity.RechargeEntity;

import java.util.List;

/**
 * 可充值的面值列表
 */
public class RechargeResponse extends BaseResponse {
    private static final long serialVersionUID = 1L;

    /**
     * The options the recharge page lets the user pick from.
     */
    public List<RechargeEntity> Data;
}
