/*
 * Carries one goods' coupon data in Data, with serialVersionUID fixed at 1 for stable
 * serialization.
 */
package com.elvelin.framework.couponcenter.response;

import com.elvelin.framework.couponcenter.entity.CouponCenterDetailEntity;
import com.elvelin.framework.http.BaseResponse;

/**
 * Coupons of one goods.
 */
public class CouponCenterDetailResponse extends BaseResponse {

    private static final long serialVersionUID = 1L;

    public CouponCenterDetailEntity Data;
}
