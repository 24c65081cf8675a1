/*
 * Server reply listing the flow packages that can be recharged, as FlowEntity items in Data.
 */
package com.elvelin.framework.recharge.response;

import com.elvelin.framework.http.BaseResponse;
import com.elvelin.framework.recharge.entity.FlowEntity;

import java.util.List;

/**
 * 可充值的流量包列表
 */
public class FlowResponse extends BaseResponse {
    private static final long serialVersionUID = 1L;

    /**
     * An empty or missing list means there are no packages to offer.
     */
    public List<FlowEntity> Data;
}
