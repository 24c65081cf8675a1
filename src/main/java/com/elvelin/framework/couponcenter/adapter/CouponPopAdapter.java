/*
 * Reuses the my-coupon list rows for the popup and always passes false as the parent's third
 * constructor flag.
 */
package com.elvelin.framework.couponcenter.adapter;

import android.content.Context;

import com.elvelin.framework.mycoupon.adapter.MyCouponAdapter;

/**
 * 弹窗里的“我的优惠券”列表：行样式与我的优惠券相同，usable 决定可用（橙色）或不可用（灰色）样式。
 */
public class CouponPopAdapter extends MyCouponAdapter {

    public CouponPopAdapter(Context context, boolean usable) {
        super(context, usable, false);
    }
}
