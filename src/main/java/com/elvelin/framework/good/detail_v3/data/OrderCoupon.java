/*
 * An order-level coupon built from a MyOrderCoupon through the NormalCoupon mapping, keeping the
 * source entity.
 */
package com.elvelin.framework.good.detail_v3.data;

import com.elvelin.framework.mycoupon.entiy.MyOrderCoupon;

/**
 * 订单优惠券
 */
public class OrderCoupon extends NormalCoupon {
    public boolean applyToOrder;
    public MyOrderCoupon entity;

    public OrderCoupon(MyOrderCoupon orderCoupon) {
        super(orderCoupon);
        // True only for the exact string "1"; null or any other value gives false.
        this.applyToOrder = "1".equals(orderCoupon.IsVaildCouponOfOrder);
        this.entity = orderCoupon;
    }
}
