/*
 * Response whose Data is a list of coupon groups. Each group has a type id and name, a message, a
 * minimum amount, and lists of available and unavailable coupons.
 */
package com.elvelin.framework.myself.response;

import com.elvelin.framework.http.BaseResponse;
import com.elvelin.framework.mycoupon.entiy.MyCouponEntity;

import java.io.Serializable;
import java.util.List;

public class YNHCouponsV5Response extends BaseResponse implements Serializable {

	public List<CouponsData> Data;

	public static class CouponsData implements Serializable {
		public String type_id;
		public String type_name;
		public String msg;
		public double minAmount;
		public List<MyCouponEntity> AvailableCouponsList;
		public List<MyCouponEntity> UnavailableCouponsList;

		/**
		 * Returns the first available coupon whose stageList contains the stage, or null when the
		 * list is null or no coupon matches.
		 */
		public MyCouponEntity getCouponOfTerm(int stage_value) {
			if (AvailableCouponsList == null) {
				return null;
			}
			for (MyCouponEntity coupon: AvailableCouponsList) {
				if (coupon.stageList != null && coupon.stageList.contains(stage_value)) {
					return coupon;
				}
			}
			return null;
		}
	}
}
