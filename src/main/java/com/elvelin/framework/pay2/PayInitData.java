/*
 * Carries the order details a payment screen needs. It is Serializable so it can travel as an
 * Intent extra, as Pay2CombineActivity reads it.
 */
package com.elvelin.framework.pay2;

import com.elvelin.framework.bountytask.activity.newtask.entity.RewardTaskEntity;

import java.io.Serializable;

public class PayInitData implements Serializable, Cloneable {

	public PayInitData(int ordertype, double payAmount, String orderNo, boolean combinePay, String shopCode, String payOrderId, long grouponId, int grouponPayType, RewardTaskEntity rewardTaskEntity) {
		this.ordertype = ordertype;
		this.payAmount = payAmount;
		this.orderNo = orderNo;
		this.combinePay = combinePay;
		this.shopCode = shopCode;
		this.payOrderId = payOrderId;
		this.grouponId = grouponId;
		this.grouponPayType = grouponPayType;
		this.rewardTaskEntity = rewardTaskEntity;
	}

	/**
	 * 支付金额
	 */
	public double payAmount;

	/**
	 * Not set by the constructor, so it stays 0 unless a copy is made through
	 * cloneWithNewPayAmountAndIndex.
	 */
	public int index;

	/**
	 * 订单类型
	 */
	public int ordertype;

	public String payOrderId;

	public boolean combinePay;

	public String shopCode;

	/**
	 * 拼团参数
	 */
	public long grouponId;

	/**
	 * 1开团 0拼单
	 */
	public int grouponPayType;

	public String orderNo;

	/**
	 * 赏金任务实体
	 */
	public RewardTaskEntity rewardTaskEntity;

	/**
	 * Object.clone makes a shallow copy, so the copy shares rewardTaskEntity and the strings with
	 * this instance. Only payAmount and index differ. Because the class implements Cloneable, the
	 * null return in the catch is not expected to be reached.
	 */
	public PayInitData cloneWithNewPayAmountAndIndex(double payAmount, int index) {
		try {
			PayInitData clone = (PayInitData) clone();
			clone.payAmount = payAmount;
			clone.index = index;
			return clone;
		} catch (CloneNotSupportedException e) {
			e.printStackTrace();
			return null;
		}
	}
}
