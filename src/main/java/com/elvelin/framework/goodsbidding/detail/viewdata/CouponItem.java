/*
 * Coupon row wrapping a list of coupons, reported as TYPE_COUPON.
 */
package com.elvelin.framework.goodsbidding.detail.viewdata;

import com.elvelin.framework.good.detail_v3.data.NormalCoupon;

import java.util.List;

public class CouponItem implements AutionGoodsDetailViewData {

    public List<NormalCoupon> coupons;

    public CouponItem(List<NormalCoupon> coupons) {
        this.coupons = coupons;
    }

    @Override
    public boolean areContentTheSame(AutionGoodsDetailViewData newData) {
        // Always false, so this row is treated as changed on every comparison.
        return false;
    }


    @Override
    public int getViewType() {
        return TYPE_COUPON;
    }
}
