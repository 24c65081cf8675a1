/*
 * Adds to the base response only a public Data list of coupons.
 */
package com.elvelin.framework.myself.response;

import com.elvelin.framework.http.BaseResponse;
import com.elvelin.framework.mycoupon.entiy.MyCouponEntity;

import java.util.List;

/**
 * 我的优惠券 list.
 */
public class MyCouponEntityResponse extends BaseResponse {

    private static final long serialVersionUID = 1L;

    public List<MyCouponEntity> Data;
}
