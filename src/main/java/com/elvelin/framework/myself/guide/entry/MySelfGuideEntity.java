/*
 * Holds a user's balance and account summary, with every amount, count and rank value kept as a
 * String. Most fields have getter and setter pairs, but the last five public fields are reached
 * only by direct access. toString renders only a subset of the fields.
 */
package com.elvelin.framework.myself.guide.entry;

import java.io.Serializable;

public class MySelfGuideEntity   implements Serializable{
	private static final long	serialVersionUID	= 1L;
	/**
	 * All amounts stay Strings, so any sum or comparison must first parse them and handle null or
	 * non-numeric text.
	 */
	public String can_total_amount;
	public String userID;
	public String usertype;
	public String shop_clearing_amount;
	public String frozen_amount;
	public String clearing_commission;
	public String frozen_commission;
	public String withdrawal_amount;
	public String mention_amount;
	public String recharge_amount;
	public String class_num;
	public String ranking_num;
	/**
	 * The field name starts with a capital I. Its accessors are getIntegral_num and
	 * setIntegral_num, and the setter assigns it without this. because the parameter name differs
	 * in case.
	 */
	public String Integral_num;
	public String prestige_num;
	public String experience_num;
	/**
	 * From here down the fields have no getters or setters, so bean-style code that goes through
	 * accessors will not see them.
	 */
	public String giving_amount;
	public String limit_amount;
	public String used_amount;//已经使用的额度
	public String can_virtual_amount;//可用虚拟额度
	public String used_commission;//已经使用的佣金
	
	


	
	public String getCan_total_amount() {
		return can_total_amount;
	}

	public void setCan_total_amount(String can_total_amount) {
		this.can_total_amount = can_total_amount;
	}

	public String getUserID() {
		return userID;
	}

	public void setUserID(String userID) {
		this.userID = userID;
	}

	public String getUsertype() {
		return usertype;
	}

	public void setUsertype(String usertype) {
		this.usertype = usertype;
	}

	public String getShop_clearing_amount() {
		return shop_clearing_amount;
	}

	public void setShop_clearing_amount(String shop_clearing_amount) {
		this.shop_clearing_amount = shop_clearing_amount;
	}

	public String getFrozen_amount() {
		return frozen_amount;
	}

	public void setFrozen_amount(String frozen_amount) {
		this.frozen_amount = frozen_amount;
	}

	public String getClearing_commission() {
		return clearing_commission;
	}

	public void setClearing_commission(String clearing_commission) {
		this.clearing_commission = clearing_commission;
	}

	public String getFrozen_commission() {
		return frozen_commission;
	}

	public void setFrozen_commission(String frozen_commission) {
		this.frozen_commission = frozen_commission;
	}

	public String getWithdrawal_amount() {
		return withdrawal_amount;
	}

	public void setWithdrawal_amount(String withdrawal_amount) {
		this.withdrawal_amount = withdrawal_amount;
	}

	public String getMention_amount() {
		return mention_amount;
	}

	public void setMention_amount(String mention_amount) {
		this.mention_amount = mention_amount;
	}

	public String getRecharge_amount() {
		return recharge_amount;
	}

	public void setRecharge_amount(String recharge_amount) {
		this.recharge_amount = recharge_amount;
	}

	public String getClass_num() {
		return class_num;
	}

	public void setClass_num(String class_num) {
		this.class_num = class_num;
	}

	public String getRanking_num() {
		return ranking_num;
	}

	public void setRanking_num(String ranking_num) {
		this.ranking_num = ranking_num;
	}

	public String getIntegral_num() {
		return Integral_num;
	}

	public void setIntegral_num(String integral_num) {
		Integral_num = integral_num;
	}

	public String getPrestige_num() {
		return prestige_num;
	}

	public void setPrestige_num(String prestige_num) {
		this.prestige_num = prestige_num;
	}

	public String getExperience_num() {
		return experience_num;
	}

	public void setExperience_num(String experience_num) {
		this.experience_num = experience_num;
	}

	
	
	
	
	/**
	 * Lists the fields from can_total_amount through prestige_num. experience_num and the five
	 * accessor-less fields are left out, so they never appear in this text.
	 */
	@Override
	public String toString() {
		return "MySelfGuideEntity [can_total_amount=" + can_total_amount
				+ ", userid=" + userID + ", usertype=" + usertype
				+ ", shop_clearing_amount=" + shop_clearing_amount
			 + ", frozen_amount=" + frozen_amount
				+ ", clearing_commission=" + clearing_commission
				+ ", frozen_commission=" + frozen_commission
				+ ", withdrawal_amount=" + withdrawal_amount
				+ ", mention_amount=" + mention_amount + ", recharge_amount="
				+ recharge_amount + ", class_num=" + class_num + ","
				+"ranking_num=" +ranking_num + ", Integral_num=" + Integral_num
				+ ", prestige_num=" + prestige_num + 
				"]";
	}

	/**
	 * Static accessor for the serialization constant, which is always 1.
	 */
	public static long getSerialversionuid() {
		return serialVersionUID;
	}
}
