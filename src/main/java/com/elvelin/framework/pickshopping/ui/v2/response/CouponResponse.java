/*
 * Response carrying a coupon count and the largest coupon.
 */
package com.elvelin.framework.pickshopping.ui.v2.response;

import com.elvelin.framework.http.BaseResponse;
import com.elvelin.framework.mycoupon.entiy.MyCouponEntity;

import java.io.Serializable;

public class CouponResponse extends BaseResponse {

    public MaxCoupon Data;

    public static class MaxCoupon implements Serializable {

        public int count;
        public MyCouponEntity maxCoupon;

        public boolean isUsable() {
            // True only when count is positive, a maxCoupon exists and its stage is exactly 0.
            return count > 0 && maxCoupon != null && maxCoupon.stage == 0;
        }
    }
}
