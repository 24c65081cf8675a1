/*
 * Server reply listing the seller's recharge orders as RechargeRecordEntity items in Data.
 */
package com.elvelin.framework.recharge.response;

import com.elvelin.framework.http.BaseResponse;
import com.elvelin.framework.recharge.entity.RechargeRecordEntity;

import java.util.List;

/**
 * 充值订单记录
 */
public class RechargeRecordResponse extends BaseResponse {
    private static final long serialVersionUID = 1L;

    /**
     * One page of records; an empty list marks the end.
     */
    public List<RechargeRecordEntity> Data;
}
