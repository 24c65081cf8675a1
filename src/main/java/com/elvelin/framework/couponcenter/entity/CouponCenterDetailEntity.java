package com.elvelin.framework.couponcenter.entity;

import android.text.TextUtils;

import com.elvelin.framework.mycoupon.entiy.MyCouponEntity;

import java.io.Serializable;
import java.util.List;

/**
 * Coupons of one goods: the ones to get (couponContent), the ones held (coupon) and the short
 * descriptions of both (couponContentDesc).
 */
public class CouponCenterDetailEntity implements Serializable {

    private static final long serialVersionUID = 1L;

    public List<CouponEntity> couponContent;
    public List<MyCouponEntity> coupon;
    public List<CouponCenterDescEntity> couponContentDesc;

    /**
     * One coupon in short; state as in CouponEntity (1 可领取, 2 已领用).
     */
    public static class CouponCenterDescEntity implements Serializable {
        public double meet_amount;
        public double amount;
        public int stage;
        public List<Integer> stageList;
        public String payment;
        public int state;
        public String interestFreeType;

        public boolean isYNHCoupon() {
            return !TextUtils.isEmpty(interestFreeType) && TextUtils.equals(interestFreeType, "44");
        }

        public boolean isNotGot() {
            return state == 1;
        }

        public boolean isGot() {
            return state == 2;
        }
    }
}
