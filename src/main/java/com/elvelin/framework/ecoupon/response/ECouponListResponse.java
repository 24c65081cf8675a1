/*
 * A BaseResponse with a Data payload that holds the three coupon groups by status.
 */
package com.elvelin.framework.ecoupon.response;

import com.elvelin.framework.ecoupon.entity.ECouponListDataEntity;
import com.elvelin.framework.http.BaseResponse;

public class ECouponListResponse extends BaseResponse {

    public ECouponListDataEntity Data;
}
