/*
 * Holds an order's price parts: the goods price, a surcharge, four discounts and flags saying
 * which discounts are chosen. getTotal adds the surcharge. getPayable subtracts the chosen
 * discounts and stops at zero. The getAmountWithout methods each leave one discount out, without
 * checking flags or clamping. getPayable writes zero into unchosen discounts on the object itself,
 * so later calls of the other methods see those zeros. Equality and hashing cover the six amounts
 * but not the flags.
 */
package com.elvelin.framework.shopping_new.order_comfirm.entity;

import com.elvelin.framework.util.AppUtils2;

import java.math.BigDecimal;

/**
 * 这个类用于处理和价格相关的计算
 */
public class PriceBreakdown {
    public BigDecimal basePrice; // 商品价格
    public BigDecimal surcharge; // 附加费
    public BigDecimal couponDiscount; // 优惠券
    public BigDecimal freightDiscount; // 包邮
    public BigDecimal voucherDiscount; // 抵用券
    public BigDecimal pointsDiscount; // 积分补贴

    public Integer voucherEnabled; // 是否使用了抵用卷
    public Integer freightEnabled; // 是否使用了包邮
    public Integer couponEnabled; // 是否使用了优惠卷
    public Integer pointsEnabled; // 是否使用了积分补贴

    /**
     * Only the goods price known yet: no surcharge or discount so far, and none chosen (the screen
     * shows every line of a breakdown and getPayable reads the flags).
     */
    public PriceBreakdown(BigDecimal basePrice) {
        this(basePrice, BigDecimal.ZERO, BigDecimal.ZERO, BigDecimal.ZERO, BigDecimal.ZERO, BigDecimal.ZERO, 0, 0, 0, 0);
    }

    /**
     * The parameter order puts pointsDiscount before voucherDiscount, unlike the field order, so
     * callers must follow the parameter list.
     */
    public PriceBreakdown(BigDecimal basePrice, BigDecimal surcharge, BigDecimal couponDiscount, BigDecimal freightDiscount
            , BigDecimal pointsDiscount, BigDecimal voucherDiscount, Integer voucherEnabled, Integer freightEnabled
            , Integer couponEnabled, Integer pointsEnabled) {
        this.basePrice = basePrice;
        this.surcharge = surcharge;
        this.couponDiscount = couponDiscount;
        this.freightDiscount = freightDiscount;
        this.pointsDiscount = pointsDiscount;
        this.voucherDiscount = voucherDiscount;

        this.voucherEnabled = voucherEnabled;
        this.freightEnabled = freightEnabled;
        this.couponEnabled = couponEnabled;
        this.pointsEnabled = pointsEnabled;
    }

    /**
     * A null surcharge counts as none; a null goods price gives null.
     */
    public BigDecimal getTotal() {
        if (basePrice == null)
            return null;

        if (surcharge == null)
            return basePrice;

        return basePrice.add(surcharge);
    }

    public BigDecimal getPayable() {
        if (basePrice == null)
            return null;

        // The flags must be non-null here, because comparing them with 0 unboxes them; any value
        // other than 0 counts as chosen.
        if (voucherEnabled == 0) // 未选择抵用券
            voucherDiscount = BigDecimal.ZERO;
        if (freightEnabled == 0) // 未选择包邮
            freightDiscount = BigDecimal.ZERO;
        if (pointsEnabled == 0) // 未选择积分补贴
            pointsDiscount = BigDecimal.ZERO;
        if (couponEnabled == 0) // 未选择优惠券
            couponDiscount = BigDecimal.ZERO;


        // Example: goods 100, surcharge 10, coupon 20 chosen, freight 10 not chosen, points 5
        // chosen and voucher 0 give 100 + 10 - 20 - 0 - 5 - 0 = 85. Discounts above the total give
        // 0.
        return basePrice.add(surcharge == null ? BigDecimal.ZERO : surcharge)
                .subtract(couponDiscount == null ? BigDecimal.ZERO : couponDiscount)
                .subtract(freightDiscount == null ? BigDecimal.ZERO : freightDiscount)
                .subtract(pointsDiscount == null ? BigDecimal.ZERO : pointsDiscount)
                .subtract(voucherDiscount == null ? BigDecimal.ZERO : voucherDiscount)
                .max(BigDecimal.ZERO);
    }

    /**
     * Everything except the coupon; flags are not consulted, and the result can be negative.
     */
    public BigDecimal getAmountWithoutCoupon() {
        if (basePrice == null)
            return null;

        return basePrice.add(surcharge == null ? BigDecimal.ZERO : surcharge)
                .subtract(freightDiscount == null ? BigDecimal.ZERO : freightDiscount)
                .subtract(pointsDiscount == null ? BigDecimal.ZERO : pointsDiscount)
                .subtract(voucherDiscount == null ? BigDecimal.ZERO : voucherDiscount);
    }

    public BigDecimal getAmountWithoutFreight() {
        if (basePrice == null)
            return null;

        return basePrice.add(surcharge == null ? BigDecimal.ZERO : surcharge)
                .subtract(couponDiscount == null ? BigDecimal.ZERO : couponDiscount)
                .subtract(voucherDiscount == null ? BigDecimal.ZERO : voucherDiscount)
                .subtract(pointsDiscount == null ? BigDecimal.ZERO : pointsDiscount);
    }

    public BigDecimal getAmountWithoutPoints() {
        if (basePrice == null)
            return null;

        return basePrice.add(surcharge == null ? BigDecimal.ZERO : surcharge)
                .subtract(couponDiscount == null ? BigDecimal.ZERO : couponDiscount)
                .subtract(voucherDiscount == null ? BigDecimal.ZERO : voucherDiscount)
                .subtract(freightDiscount == null ? BigDecimal.ZERO : freightDiscount);
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof PriceBreakdown))
            return false;

        PriceBreakdown pi = (PriceBreakdown) o;
        // BigDecimal.equals also compares scale, so 1.0 and 1.00 count as different amounts.
        return AppUtils2.equalsNullSafe(this.basePrice, pi.basePrice)
                && AppUtils2.equalsNullSafe(this.surcharge, pi.surcharge)
                && AppUtils2.equalsNullSafe(this.couponDiscount, pi.couponDiscount)
                && AppUtils2.equalsNullSafe(this.freightDiscount, pi.freightDiscount)
                && AppUtils2.equalsNullSafe(this.voucherDiscount, pi.voucherDiscount)
                && AppUtils2.equalsNullSafe(this.pointsDiscount, pi.pointsDiscount);
    }

    @Override
    public int hashCode() {
        // Sums the hashes of the same six amounts that equals compares, so equal breakdowns hash
        // alike.
        return hashAmount(basePrice) + hashAmount(surcharge) + hashAmount(couponDiscount)
                + hashAmount(freightDiscount) + hashAmount(voucherDiscount) + hashAmount(pointsDiscount);
    }

    public int hashAmount(BigDecimal amount) {
        return amount == null ? 0 : amount.hashCode();
    }
}
