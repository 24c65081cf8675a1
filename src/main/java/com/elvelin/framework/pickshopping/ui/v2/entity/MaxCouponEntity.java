/*
 * Holds one MyCouponEntity in maxCoupon alongside an integer count.
 */
package com.elvelin.framework.pickshopping.ui.v2.entity;

import com.elvelin.framework.mycoupon.entiy.MyCouponEntity;

import java.io.Serializable;

public class MaxCouponEntity implements Serializable {
   public MyCouponEntity maxCoupon;
   public int count;
}
