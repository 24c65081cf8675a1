/*
 * A coupon that adds a minimum spend and a discount amount to the base coupon data. It is built
 * either from a CouponEntity or from a MyCouponEntity. As an OrderConfirmV5ViewModel.AssetItem, it
 * reports its discount through getAmount.
 */
package com.elvelin.framework.good.detail_v3.data;

import com.elvelin.framework.couponcenter.entity.CouponEntity;
import com.elvelin.framework.mycoupon.entiy.MyCouponEntity;
import com.elvelin.framework.order_new.order_confirm_v5.OrderConfirmV5ViewModel;
import com.elvelin.framework.util.DateHelper;
import com.elvelin.framework.util.NumberFormatUtils;
import com.elvelin.framework.util.StringUtils;

import java.math.BigDecimal;

/**
 * 普通优惠券
 */
public class NormalCoupon extends CouponItemData implements OrderConfirmV5ViewModel.AssetItem {
    /**
     * Threshold and discount as BigDecimal. getAmount returns amountBD unchanged.
     */
    public BigDecimal meetAmountBD;
    public BigDecimal amountBD;

    public NormalCoupon(String id, int scope, String scope_value, String detail, long fetchBeginDate, long fetchEndDate, long useBeginDate, long useEndDate, int count, String intro, boolean uesd, boolean got, byte state, Long deadline, BigDecimal meetAmount, BigDecimal amount) {
        super(id, scope, scope_value, detail, fetchBeginDate, fetchEndDate, useBeginDate, useEndDate, count, intro, uesd, got, state, deadline);
        this.meetAmountBD = meetAmount;
        this.amountBD = amount;
    }

    /**
     * Maps a CouponEntity with got and used both false, so getCalState treats it as not yet
     * fetched. RemainCouponNum becomes count, and the four time strings go through
     * DateHelper.parseJsonTimestamp.
     */
    public NormalCoupon(CouponEntity coupon) {
        this(coupon.content_Id,
                coupon.scope,
                coupon.scope_value,
                coupon.name,
                DateHelper.parseJsonTimestamp(coupon.receive_begin_time),
                DateHelper.parseJsonTimestamp(coupon.receive_end_time),
                DateHelper.parseJsonTimestamp(coupon.coupon_begin_date),
                DateHelper.parseJsonTimestamp(coupon.coupon_end_date),
                coupon.RemainCouponNum,
                coupon.instructions,
                false,
                false,
                coupon.CouponStatus,
                StringUtils.isEmpty(coupon.deadline) ? null : DateHelper.parseJsonTimestamp(coupon.deadline),
                new BigDecimal(coupon.meet_amount),
                new BigDecimal(coupon.amount));
    }

    /**
     * Maps a MyCouponEntity as already fetched: got is true, used comes from isUsed(), the fetch
     * window and count are zero, and goods_scope fills detail. With got true, getCalState at any
     * positive time skips every fetch state and chooses among to-use, usable, used and expired by
     * the use window.
     */
    public NormalCoupon(MyCouponEntity coupon) {
        this(coupon.Id,
                coupon.scope,
                coupon.scope_value,
                coupon.goods_scope,
                0,
                0,
                DateHelper.parseJsonTimestamp(coupon.begin_date),
                DateHelper.parseJsonTimestamp(coupon.end_date),
                0,
                coupon.instructions,
                coupon.isUsed(),
                true,
                coupon.CouponStatus,
                StringUtils.isEmpty(coupon.deadline) ? null : DateHelper.parseJsonTimestamp(coupon.deadline),
                NumberFormatUtils.parseBigDecimal(coupon.meet_amount),
                NumberFormatUtils.parseBigDecimal(coupon.amount));
    }

    /**
     * Always TYPE_NORMAL; OrderCoupon inherits this.
     */
    @Override
    public int getType() {
        return TYPE_NORMAL;
    }

    /**
     * Required by the AssetItem interface. It returns the discount, not the threshold.
     */
    @Override
    public BigDecimal getAmount() {
        return amountBD;
    }
}
