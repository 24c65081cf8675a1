package com.elvelin.framework.myshop.response;

import com.elvelin.framework.http.BaseResponse;
import com.elvelin.framework.myshop.entity.OrderManagerDetailEntity;

import java.util.List;

/**
 * 订单 list of the shop order management.
 */
public class OrderManagerDetailResponse extends BaseResponse {

    private static final long serialVersionUID = 1L;

    public List<OrderManagerDetailEntity> Data;
}
