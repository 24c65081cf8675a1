/*
 * Models the reply that lists the payment channels for an order, together with a default pay type
 * and a notice. Each channel can also carry nested replies for payer info, instalment stages,
 * interest-free coupons, Happy100 stages and a StageEntity. The three getters on a channel scan
 * one nested list each. Each getter returns the first entry whose checked flag is set. It returns
 * null when the wrapper, its Data or the list is null, or when nothing is checked. The flags
 * themselves are set elsewhere, for example by the check methods on UNHStageInfoResponse.
 */
package com.elvelin.framework.pay.response;

import com.elvelin.framework.http.BaseResponse;
import com.elvelin.framework.mycoupon.entiy.MyCouponEntity;
import com.elvelin.framework.myself.response.Happy100StageResponse;
import com.elvelin.framework.myself.response.YNHCouponsResponse;
import com.elvelin.framework.pay.entity.YNHStageInfo;
import com.elvelin.framework.stage.entity.StageEntity;

import java.io.Serializable;
import java.util.List;

public class PayChannelResponse extends BaseResponse implements Serializable {

	public PayChannelData Data;

	public class PayChannelData implements Serializable {
		public List<PayChannelEntity> PayChannels;
		public String default_pay_type;
		public String notice;
	}

	public class PayChannelEntity implements Serializable {
		public int payment_id;
		public String name;
		public int isRecommend;
		public int sort;
		public String notice2;
		public String imgurl;
		public String notice;
		public String maxPrice;
		public UNHPayerInfoResponse ynhPayerInfo;
		public UNHStageInfoResponse ynhsStageInfo;
		public YNHCouponsResponse ynhInterestFreeCouponsInfo;
		public Happy100StageResponse happy100StageInfo;
		public StageEntity jieXinStageEntity;

		/**
		 * If two stages are checked, the one earlier in Data wins.
		 */
		public YNHStageInfo getCheckedYNHStageItem() {
			if (ynhsStageInfo != null && ynhsStageInfo.Data != null) {
				for (YNHStageInfo stageInfo : ynhsStageInfo.Data) {
					if (stageInfo.checked) {
						return stageInfo;
					}
				}
			} else {
				return null;
			}
			// Reached when the stage list exists but no entry is checked.
			return null;
		}

		public Happy100StageResponse.Happy100Stage getCheckedHappy100StageItem() {
			// Stages need three non-null levels here (wrapper, Data and stages), against two for
			// instalment stages.
			if (happy100StageInfo != null && happy100StageInfo.Data != null && happy100StageInfo.Data.stages != null) {
				for (Happy100StageResponse.Happy100Stage stage : happy100StageInfo.Data.stages) {
					if (stage.checked) {
						return stage;
					}
				}
			} else {
				return null;
			}
			return null;
		}

		public MyCouponEntity getCheckedInterestFreeCoupon() {
			// Only AvailableCouponsList is searched, so a checked coupon stored anywhere else is
			// never returned.
			if (ynhInterestFreeCouponsInfo != null && ynhInterestFreeCouponsInfo.Data != null && ynhInterestFreeCouponsInfo.Data.AvailableCouponsList != null) {
				for (MyCouponEntity coupon : ynhInterestFreeCouponsInfo.Data.AvailableCouponsList) {
					if (coupon.checked) {
						return coupon;
					}
				}
			} else {
				return null;
			}
			return null;
		}
	}
}
