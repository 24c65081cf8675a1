/*
 * Holds three ECouponDataEntity groups, one per coupon status, and each group has its own count
 * and list.
 */
package com.elvelin.framework.ecoupon.entity;

import java.io.Serializable;

public class ECouponListDataEntity implements Serializable {

    public ECouponDataEntity avail;//可使用优惠券
    public ECouponDataEntity inavil;//暂未可使用优惠券
    public ECouponDataEntity closed;//用过或过期的优惠券
}
