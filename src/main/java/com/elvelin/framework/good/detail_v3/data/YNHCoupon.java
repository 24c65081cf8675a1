/*
 * A coupon variant that carries a list of integer terms and reports TYPE_INTEREST_FREE. It passes
 * every base field straight to CouponItemData.
 */
package com.elvelin.framework.good.detail_v3.data;

import java.util.List;

/**
 * YNH优惠券
 */
public class YNHCoupon extends CouponItemData {
    public List<Integer> terms;

    public YNHCoupon(String id, int scope, String scope_value, String detail, long fetchBeginDate, long fetchEndDate, long useBeginDate, long useEndDate, int count, String intro, boolean uesd, boolean got, byte state, Long deadline, List<Integer> terms) {
        super(id, scope, scope_value, detail, fetchBeginDate, fetchEndDate, useBeginDate, useEndDate, count, intro, uesd, got, state, deadline);
        this.terms = terms;
    }

    @Override
    public int getType() {
        // This type code lets callers tell it apart from NormalCoupon, which reports TYPE_NORMAL.
        return TYPE_INTEREST_FREE;
    }
}
