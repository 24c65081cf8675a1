/*
 * Holds one seller record as public String fields, so figures such as score, level, integral and
 * commission arrive as text and need parsing before any arithmetic. Each field has a getter and
 * setter, and it serializes through Java serialization with a fixed version id.
 */
package com.elvelin.framework.myself.activity.entiy;

import java.io.Serializable;

public class MyFriendsEntity implements  Serializable	{
	/**
	 * Fixed at 1L, so Java serialization does not reject streams written before a field change; a
	 * renamed field simply reads back as null.
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * Kept as text; nothing here limits which values it takes.
	 */
	public String is_Withdrawal;
	public String getIs_Withdrawal() {
		return is_Withdrawal;
	}
	public void setIs_Withdrawal(String is_Withdrawal) {
		this.is_Withdrawal = is_Withdrawal;
	}
	public String remarks_note;//备注

	public String remarks_name;//备注名

	public String remarks_phone;//备注电话
	public String online_offline;
	public String state;
	public String isPass;
	public String score;
	public String prestige;
	public String leveldis;//等级说明
	/**
	 * The first and second down figures are stored separately for integral and commission, and
	 * nothing here combines them into a total.
	 */
	public String down1_Integral;
	public String down2_Integral;
	public String down1_Commis;
	public String down2_Commis;

	public String downNums;//下级卖家数量
	public String level;//等级
	public String rank;//排名
	public String shopName;//店铺
	public String seller_id;//用户id
	public String seller_name; //用户昵称
	public String mobile; //用户电话
	public String logo_url;//用户头像
	public String reg_time; //注册时间
	
	
	
	public String getRemarks_note() {
		return remarks_note;
	}
	public void setRemarks_note(String remarks_note) {
		this.remarks_note = remarks_note;
	}
	public String getRemarks_name() {
		return remarks_name;
	}
	public void setRemarks_name(String remarks_name) {
		this.remarks_name = remarks_name;
	}
	public String getRemarks_phone() {
		return remarks_phone;
	}
	public void setRemarks_phone(String remarks_phone) {
		this.remarks_phone = remarks_phone;
	}
	public String getOnline_offline() {
		return online_offline;
	}
	public void setOnline_offline(String online_offline) {
		this.online_offline = online_offline;
	}
	public String getState() {
		return state;
	}
	public void setState(String state) {
		this.state = state;
	}
	public String getIsPass() {
		return isPass;
	}
	public void setIsPass(String isPass) {
		this.isPass = isPass;
	}
	public String getScore() {
		return score;
	}
	public void setScore(String score) {
		this.score = score;
	}
	public String getPrestige() {
		return prestige;
	}
	public void setPrestige(String prestige) {
		this.prestige = prestige;
	}
	public String getLeveldis() {
		return leveldis;
	}
	public void setLeveldis(String leveldis) {
		this.leveldis = leveldis;
	}
	public String getDown1_Integral() {
		return down1_Integral;
	}
	public void setDown1_Integral(String down1_Integral) {
		this.down1_Integral = down1_Integral;
	}
	public String getDown2_Integral() {
		return down2_Integral;
	}
	public void setDown2_Integral(String down2_Integral) {
		this.down2_Integral = down2_Integral;
	}
	public String getDown1_Commis() {
		return down1_Commis;
	}
	public void setDown1_Commis(String down1_Commis) {
		this.down1_Commis = down1_Commis;
	}
	public String getDown2_Commis() {
		return down2_Commis;
	}
	public void setDown2_Commis(String down2_Commis) {
		this.down2_Commis = down2_Commis;
	}
	public String getDownNums() {
		return downNums;
	}
	public void setDownNums(String downNums) {
		this.downNums = downNums;
	}
	public String getLevel() {
		return level;
	}
	public void setLevel(String level) {
		this.level = level;
	}
	public String getRank() {
		return rank;
	}
	public void setRank(String rank) {
		this.rank = rank;
	}
	public String getShopName() {
		return shopName;
	}
	public void setShopName(String shopName) {
		this.shopName = shopName;
	}
	public String getReg_time() {
		return reg_time;
	}
	public void setReg_time(String reg_time) {
		this.reg_time = reg_time;
	}
	public String getSeller_id() {
		return seller_id;
	}
	public void setSeller_id(String seller_id) {
		this.seller_id = seller_id;
	}
	public String getSeller_name() {
		return seller_name;
	}
	public void setSeller_name(String seller_name) {
		this.seller_name = seller_name;
	}
	public String getMobile() {
		return mobile;
	}
	public void setMobile(String mobile) {
		this.mobile = mobile;
	}
	public String getLogo_url() {
		return logo_url;
	}
	public void setLogo_url(String logo_url) {
		this.logo_url = logo_url;
	}
	/**
	 * Static accessor that returns the constant 1L.
	 */
	public static long getSerialversionuid() {
		return serialVersionUID;
	}
	
	@Override
	public String toString() {
		// Leaves out the three remark fields, online_offline, state, isPass, score and prestige,
		// so log lines from it do not show those values.
		return "MyFriendsEntity [downNums=" + downNums + ", seller_name="
				+ seller_name + ", mobile=" + mobile + ", level=" + level
				+ ", rank=" + rank + ", shopName=" + shopName + ",reg_time="+reg_time+",seller_id="+seller_id+"" +
				",logo_url="+logo_url+", down1_Integral="+down1_Integral+",down2_Integral="+down2_Integral+",down1_Commis="+down1_Commis+
				",down2_Commis="+down2_Commis+",leveldis="+leveldis+",is_Withdrawal="+is_Withdrawal+"" +
				"]";
	}
	
	
	
}
