/*
 * Carries one coupon's fields as raw strings. Setters store text unchanged; getAmount and
 * getMeet_amount parse and format that text on every read through DoubleParser and CommonUtils,
 * while all other getters return the stored text. toString prints the raw fields, so logged
 * amounts may differ from what the getters return. The public checked flag sits outside the getter
 * and setter pairs, and toString leaves it out.
 */
package com.elvelin.framework.pickshopping.entity;

import com.elvelin.framework.pickshopping.util.CommonUtils;
import com.elvelin.framework.util.DoubleParser;

import java.io.Serializable;

/**
 * 优惠券实体类
 * 
 */
public class CouponEntity implements Serializable {
	/**
	 * Fixed serial version, so Java deserialization keeps accepting older streams as long as field
	 * changes stay compatible.
	 */
	private static final long serialVersionUID = 1L;
	String couponId;// 用户优惠券号码
	String couponName; // 优惠券类型描述
	String type;// 优惠券类型：(1:无门槛类优惠券;2:限商品类优惠券;3:限供应商类优惠券)
	String amount; // 面额:单位元
	String meet_amount;// 消费额:单位元
	/**
	 * Capitalised field name; setPromo_code assigns it without this because the parameter name
	 * differs in case.
	 */
	String Promo_code;// 优惠码
	String startData;// 开始时间
	String end_date;
	String is_user;// 是否使用
	String coupon_use_scope;// 绑定的的商品的goods_id数组
	String seller_scope;// 绑定的商家vendor_id数组

	/**
	 * Public and absent from toString; being non-transient it is still written when the coupon is
	 * serialized.
	 */
	public boolean checked;

	public String getCouponId() {
		return couponId;
	}

	public void setCouponId(String couponId) {
		this.couponId = couponId;
	}

	public String getCouponName() {
		return couponName;
	}

	public void setCouponName(String couponName) {
		this.couponName = couponName;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	/**
	 * Parsed and formatted on each call rather than cached, so setAmount("10") leaves toString
	 * showing amount=10 while this returns CommonUtils.formatPrice of the parsed value.
	 */
	public String getAmount() {
		return CommonUtils.formatPrice(DoubleParser.parseDoubleSafe(amount));
	}

	public void setAmount(String amount) {
		this.amount = amount;
	}

	public String getMeet_amount() {
		return CommonUtils.formatPrice(DoubleParser.parseDoubleSafe(meet_amount));
	}

	public void setMeet_amount(String meet_amount) {
		this.meet_amount = meet_amount;
	}

	public String getPromo_code() {
		return Promo_code;
	}

	public void setPromo_code(String promo_code) {
		Promo_code = promo_code;
	}

	public String getStartData() {
		return startData;
	}

	public void setStartData(String startData) {
		this.startData = startData;
	}

	public String getEnd_date() {
		return end_date;
	}

	public void setEnd_date(String end_date) {
		this.end_date = end_date;
	}

	public String getIs_user() {
		return is_user;
	}

	public void setIs_user(String is_user) {
		this.is_user = is_user;
	}

	public String getCoupon_use_scope() {
		return coupon_use_scope;
	}

	public void setCoupon_use_scope(String coupon_use_scope) {
		this.coupon_use_scope = coupon_use_scope;
	}

	public String getSeller_scope() {
		return seller_scope;
	}

	public void setSeller_scope(String seller_scope) {
		this.seller_scope = seller_scope;
	}

	@Override
	public String toString() {
		return "CouponEntity [couponId=" + couponId + ", couponName=" + couponName + ", type=" + type + ", amount=" + amount + ", meet_amount=" + meet_amount + ", Promo_code=" + Promo_code + ", startData=" + startData + ", end_date="
				+ end_date + ", is_user=" + is_user + ", coupon_use_scope=" + coupon_use_scope + ", seller_scope=" + seller_scope + "]";
	}
}
