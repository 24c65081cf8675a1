package com.elvelin.framework.pickshopping.ui.v2.entity;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.List;

/**
 * Coupon rule and its per-user state in one object; checked is display state only and is not set
 * by any logic here.
 */
public class CouponEntity implements Serializable {

	/**
	 * ID
	 */
	public long Id;

	/**
	 * user_id long 使用者ID
	 */
	public long user_id;

	/**
	 * seller_id long 发行者ID,如在支持多商城的情况下,可以理解为atuo_seller_id 如不支
	 * 持,默认为0
	 */
	public long seller_id;

	/**
	 * meet_amount decimal 使用本礼券订单金额的底线
	 */
	public double meet_amount;

	/**
	 * overdue int 本规则允许超期使用的天数
	 */
	public int overdue;

	/**
	 * scope int 使用范围 1.赠品 2.商品 对应goods_scope
	 */
	public int scope;

	/**
	 * is_use int 是否启用 0启用,1不启用,默认为1
	 */
	public int is_use;

	/**
	 * amount decimal 服务费比率
	 */
	public double amount;

	/**
	 * create_date 创建时间
	 */
	public String create_date;

	/**
	 * begin_date 有效起始时间
	 */
	public String begin_date;

	/**
	 * end_date 有效结束时间
	 */
	public String end_date;

	/**
	 * content string 活动规则说明
	 */
	public String content;

	/**
	 * fetch_begin_date 领取开始时间
	 */
	public String fetch_begin_date;

	/**
	 * fetch_end_date 领取结束时间
	 */
	public String fetch_end_date;

	/**
	 * seller_scope string 使用范围，为逗号分隔的卖家 如果非多店版无用，如果多店版且发
	 * 行版为总部且不是全部商家则有用
	 */
	public String seller_scope;

	/**
	 * state int 当前状态 0：正常 1：已封存
	 */
	public int state;

	/**
	 * coupon_amount 礼券金额
	 */
	public String coupon_amount;

	/**
	 * goods_scope 代码适用于 scope字段值 1.1代表商品分类 2.2代表商品
	 */
	public String goods_scope;

	public String scope_value;

	/**
	 * user_type int 使用者类型，1.客户使用 2.售点使用
	 */
	public int user_type;

	/**
	 * use_date 使用时间
	 */
	public String use_date;

	/**
	 * promo_code String 订单号
	 */
	public String promo_code;

	public int coupon_type;

	public String payment;

	public String payment_id;

	public int stage;

	public List<Integer> stageList;

	public int type;//0代表叠加使用 1 不叠加使用 2 商品优惠后叠加使用

	// 是否是仅限金分期使用的优惠券
	public boolean isStage;

	public String interestFreeType;

	/**
	 * True only when interestFreeType is exactly "44"; null or empty gives false.
	 */
	public boolean isYNHCoupon() {
		return !TextUtils.isEmpty(interestFreeType) && TextUtils.equals(interestFreeType, "44");
	}

	//优惠券选中状态
	public boolean checked;

}
