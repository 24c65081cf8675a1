/*
 * Coupon response whose Data splits coupons into available and unavailable lists, with a
 * couponUsage flag kept on the response itself. The flag helpers set and test the codes 0, 1 and
 * 2. getCouponOfTerm scans only the available coupons for one whose stageList contains the given
 * stage.
 */
package com.elvelin.framework.myself.response;

import com.elvelin.framework.http.BaseResponse;
import com.elvelin.framework.mycoupon.entiy.MyCouponEntity;

import java.io.Serializable;
import java.util.List;

public class YNHCouponsResponse extends BaseResponse implements Serializable {
	private static final long serialVersionUID = 1L;

	public Data Data;

	/**
	 * 0 default
	 * 1 not use
	 * 2 use
	 */
	public int couponUsage;

	public boolean userDoNotUseCoupon(){
		return couponUsage == 1;
	}

	public void setUserDoNotUseCoupon(){
		couponUsage = 1;
	}

	public boolean userDoUseCoupon(){
		return couponUsage == 2;
	}

	public void setUserDoUseCoupon(){
		couponUsage = 2;
	}

	public boolean isCouponUsageDefault(){
		return couponUsage == 0;
	}

	public void setCouponUsageDefault(){
		couponUsage = 0;
	}

	/**
	 * Returns the first match in list order. It returns null when Data or the available list is
	 * null, or when no coupon matches.
	 */
	public MyCouponEntity getCouponOfTerm(int stage_value){
		if (Data == null || Data.AvailableCouponsList == null) {
			return null;
		}
		for (MyCouponEntity coupon: Data.AvailableCouponsList) {
			if (coupon.stageList != null && coupon.stageList.contains(stage_value)) {
				return coupon;
			}
		}
		return null;
	}

	/**
	 * Data is an inner, non-static class, so each instance is tied to an enclosing response.
	 */
	public class Data implements Serializable{
		public List<MyCouponEntity> AvailableCouponsList;//可用优惠券
		public List<MyCouponEntity> UnavailableCouponsList;//不可用优惠券
		public String msg;
		public double minAmount;
	}
}
