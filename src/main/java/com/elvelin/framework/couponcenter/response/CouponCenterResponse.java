/*
 * Carries the coupon-centre categories in Data, each with a catalog id and a name, with
 * serialVersionUID fixed at 1.
 */
package com.elvelin.framework.couponcenter.response;

import com.elvelin.framework.couponcenter.entity.CouponCenterEntity;
import com.elvelin.framework.http.BaseResponse;

import java.util.List;

/**
 * 领券中心分类
 */
public class CouponCenterResponse extends BaseResponse {

    private static final long serialVersionUID = 1L;

    public List<CouponCenterEntity> Data;
}
