/*
 * Serializable goods record used as the list element of both ScoreShopEntityResponse and
 * ScoreShopGoodsEntityResponse. Identity, image, name, stock and the four price fields are
 * strings, exposed both directly as public fields and through get/set pairs.
 */
package com.elvelin.framework.scoreshop.entry;

import java.io.Serializable;

public class ScoreShopGoodsEntry implements Serializable {

	private static final long serialVersionUID = -5947370138594819687L;
	/**
	 * The fields are public and also have accessors, so writing a field directly and calling its
	 * setter change the same value, and no setter adds any checking.
	 */
	public String good_id;
	public String good_no;
	public String img_url;
	public String good_name;
	/**
	 * Stock is text, so a comparison such as checking it against zero needs parsing first, and the
	 * value can be null.
	 */
	public String good_store;

	public String zintegral;//积分金额
	public String zmoney;//现金金额
	public String zmoney_integral;//现金金额所得积分
	public String zintegral_money;//积分所需现金
	/**
	 * Has no get/set pair, so code that works only through bean accessors cannot see this value;
	 * it is reachable only through the field.
	 */
	public String integral_num;
	public String getGood_id() {
		return good_id;
	}
	public void setGood_id(String good_id) {
		this.good_id = good_id;
	}
	public String getGood_no() {
		return good_no;
	}
	public void setGood_no(String good_no) {
		this.good_no = good_no;
	}
	public String getImg_url() {
		return img_url;
	}
	public void setImg_url(String img_url) {
		this.img_url = img_url;
	}
	public String getGood_store() {
		return good_store;
	}
	public void setGood_store(String good_store) {
		this.good_store = good_store;
	}
	public String getGood_name() {
		return good_name;
	}
	public void setGood_name(String good_name) {
		this.good_name = good_name;
	}
	public String getZmoney() {
		return zmoney;
	}
	public void setZmoney(String zmoney) {
		this.zmoney = zmoney;
	}
	public String getZmoney_integral() {
		return zmoney_integral;
	}
	public void setZmoney_integral(String zmoney_integral) {
		this.zmoney_integral = zmoney_integral;
	}
	public String getZintegral() {
		return zintegral;
	}
	public void setZintegral(String zintegral) {
		this.zintegral = zintegral;
	}
	public String getZintegral_money() {
		return zintegral_money;
	}
	public void setZintegral_money(String zintegral_money) {
		this.zintegral_money = zintegral_money;
	}
	 
	
}
