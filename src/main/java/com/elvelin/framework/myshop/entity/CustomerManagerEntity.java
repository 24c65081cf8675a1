/*
 * Serializable bean holding one customer's record as a seller sees it: identity, name, avatar,
 * phone, address, accumulated order amount, profit share, deal count and a remark. All ten fields
 * are strings with package access, read and written through matching getter and setter pairs, and
 * toString joins every field into one bracketed line for logging.
 */
package com.elvelin.framework.myshop.entity;

import java.io.Serializable;

/**
 * 客户管理实体类
 */
public class CustomerManagerEntity implements Serializable {

	/**
	 * Fixed at 1, so serialized instances stay readable as long as the field set keeps compatible
	 * types.
	 */
	private static final long serialVersionUID = 1L;
	String seller_id;
	String user_id;
	String true_name;
	String head_icoUrl;
	String telephone;
	String contact_addr;
	/**
	 * Kept as text even though it holds a number; OrderAmountComparator parses it for sorting and
	 * treats null or empty as 0.
	 */
	String order_amount;//':客户累计订单金额,
	String zorder_profits;//':客户累计利润分成,
	/**
	 * Also a numeric count stored as a string, so sorting or summing on it needs parsing first.
	 */
	String order_count;//累计成交单数
	String remark;


	

	public String getSeller_id() {
		return seller_id;
	}

	public void setSeller_id(String seller_id) {
		this.seller_id = seller_id;
	}

	public String getUser_id() {
		return user_id;
	}

	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}

	public String getTrue_name() {
		return true_name;
	}

	public void setTrue_name(String true_name) {
		this.true_name = true_name;
	}

	public String getHead_icoUrl() {
		return head_icoUrl;
	}

	public void setHead_icoUrl(String head_icoUrl) {
		this.head_icoUrl = head_icoUrl;
	}

	public String getTelephone() {
		return telephone;
	}

	public void setTelephone(String telephone) {
		this.telephone = telephone;
	}

	public String getContact_addr() {
		return contact_addr;
	}

	public void setContact_addr(String contact_addr) {
		this.contact_addr = contact_addr;
	}

	/**
	 * Read by OrderAmountComparator on every comparison.
	 */
	public String getOrder_amount() {
		return order_amount;
	}

	public void setOrder_amount(String order_amount) {
		this.order_amount = order_amount;
	}

	public String getZorder_profits() {
		return zorder_profits;
	}

	public void setZorder_profits(String zorder_profits) {
		this.zorder_profits = zorder_profits;
	}

	public String getOrder_count() {
		return order_count;
	}

	public void setOrder_count(String order_count) {
		this.order_count = order_count;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	/**
	 * Null fields print as the text null rather than failing.
	 */
	@Override
	public String toString() {
		return "CustomerManagerEntity [seller_id=" + seller_id + ", user_id="
				+ user_id + ", true_name=" + true_name + ", head_icoUrl="
				+ head_icoUrl + ", telephone=" + telephone + ", contact_addr="
				+ contact_addr + ", order_amount=" + order_amount
				+ ", zorder_profits=" + zorder_profits + ", order_count="
				+ order_count + ", remark=" + remark + "]";
	}
	

}
