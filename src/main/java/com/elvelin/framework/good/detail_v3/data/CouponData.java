/*
 * Wraps a list of coupons and splits it into fetched and unfetched groups by each coupon's got
 * flag.
 */
package com.elvelin.framework.good.detail_v3.data;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class CouponData implements Serializable {
    public List<? extends CouponItemData> coupons;

    public static class CouponGroups {
        public List<CouponItemData> notGotCoupons;
        public List<CouponItemData> gotCoupons;

        public CouponGroups(List<CouponItemData> notGotCoupons, List<CouponItemData> gotCoupons) {
            this.notGotCoupons = notGotCoupons;
            this.gotCoupons = gotCoupons;
        }
    }

    public CouponData(List<? extends CouponItemData> coupons) {
        this.coupons = coupons;
    }

    /**
     * Walks coupons once in order. Each coupon whose got flag is true goes into gotCoupons and
     * every other coupon goes into notGotCoupons, so relative order is kept within each group.
     */
    public CouponGroups getGetableCoupons() {
        List<CouponItemData> notGotCoupons = null, gotCoupons = null;
        // When coupons is null, both lists in the returned groups stay null rather than empty. An
        // empty list gives two empty lists.
        if (coupons != null) {
            notGotCoupons = new ArrayList<>();
            gotCoupons = new ArrayList<>();
            for (CouponItemData coupon : coupons) {
                if (coupon.got)
                    gotCoupons.add(coupon);
                else
                    notGotCoupons.add(coupon);
            }
        }
        return new CouponGroups(notGotCoupons, gotCoupons);
    }
}
