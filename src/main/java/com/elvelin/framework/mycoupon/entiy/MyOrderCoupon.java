/*
 * Order-side coupon that adds a validity flag starting as "1".
 */
package com.elvelin.framework.mycoupon.entiy;

public class MyOrderCoupon extends MyCouponEntity {
    public String IsVaildCouponOfOrder = "1";
}
