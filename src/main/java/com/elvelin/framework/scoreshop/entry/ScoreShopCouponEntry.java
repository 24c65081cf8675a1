/*
 * Serializable coupon record that keeps every attribute as a public String, including counts,
 * amounts, dates and EntityState, so arithmetic or date comparison needs parsing first.
 */
package com.elvelin.framework.scoreshop.entry;

import java.io.Serializable;

public class ScoreShopCouponEntry implements Serializable {
	
	/**
	 * Several entry classes share this value, which causes no clash because serialization checks
	 * it per class.
	 */
	private static final long serialVersionUID = -5947370138594819687L;
	public String id;
	public String img;
	public String content;
	public String use_nums;
	public String amount;
	public String start_time;
	public String meet_amount;
	public String coupons_nums;
	public String title;
	public String note;
	public String end_time;
	public String seller_id;
	public String ad_img;
	public String is_visible;
	public String information;
	public String company_name;
	public String promo_code;
	public String create_date;
	public String point;
	public String EntityState;
	public String EntityKey;

}
