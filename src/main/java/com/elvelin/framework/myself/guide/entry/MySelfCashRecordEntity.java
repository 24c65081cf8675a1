/*
 * Models one cash record, holding amount, status, bank, account and time values all as Strings.
 * Every field is public and also has a getter and setter, so callers may read or write either way
 * with the same effect. toString joins the fields into one line and includes every field except
 * datetype.
 */
package com.elvelin.framework.myself.guide.entry;

import java.io.Serializable;

public class MySelfCashRecordEntity  implements Serializable{

	private static final long	serialVersionUID	= 1L;
	/**
	 * The field name is capitalized Id, and setId assigns it without this. because the parameter
	 * name is lowercase id.
	 */
	public String Id;
	public String userID;
	public String usertype;
	public String mark_im;
	/**
	 * The amount is text, so callers must parse it before any arithmetic, and it may be null.
	 */
	public String amount;
	public String state;
	/**
	 * statetxt and state are set separately, and nothing here keeps the display text in step with
	 * the code.
	 */
	public String statetxt;
	public String bankname;
	public String typdidname;
	public String createtime;
	public String updatetime;
	public String account_no;
	public String typdid;
	public String bank_typeid;
	public String datetype;
	
	
	public String getDatetype() {
		return datetype;
	}
	public void setDatetype(String datetype) {
		this.datetype = datetype;
	}
	
	
	public String getStatetxt() {
		return statetxt;
	}
	public void setStatetxt(String statetxt) {
		this.statetxt = statetxt;
	}
	
	
	public String getBankname() {
		return bankname;
	}
	public void setBankname(String bankname) {
		this.bankname = bankname;
	}
	public String getTypdidname() {
		return typdidname;
	}
	public void setTypdidname(String typdidname) {
		this.typdidname = typdidname;
	}
	public String getId() {
		return Id;
	}
	public void setId(String id) {
		Id = id;
	}
	/**
	 * The accessors are named Userid while the field is userID, so bean property lookup sees the
	 * name userid, which matches the toString label.
	 */
	public String getUserid() {
		return userID;
	}
	public void setUserid(String userid) {
		this.userID = userid;
	}
	public String getUsertype() {
		return usertype;
	}
	public void setUsertype(String usertype) {
		this.usertype = usertype;
	}
	public String getMark_im() {
		return mark_im;
	}
	public void setMark_im(String mark_im) {
		this.mark_im = mark_im;
	}
	public String getAmount() {
		return amount;
	}
	public void setAmount(String amount) {
		this.amount = amount;
	}
	public String getState() {
		return state;
	}
	public void setState(String state) {
		this.state = state;
	}
	public String getCreatetime() {
		return createtime;
	}
	public void setCreatetime(String createtime) {
		this.createtime = createtime;
	}
	public String getUpdatetime() {
		return updatetime;
	}
	public void setUpdatetime(String updatetime) {
		this.updatetime = updatetime;
	}
	public String getAccount_no() {
		return account_no;
	}
	public void setAccount_no(String account_no) {
		this.account_no = account_no;
	}
	public String getTypdid() {
		return typdid;
	}
	public void setTypdid(String typdid) {
		this.typdid = typdid;
	}
	public String getBank_typeid() {
		return bank_typeid;
	}
	public void setBank_typeid(String bank_typeid) {
		this.bank_typeid = bank_typeid;
	}
	@Override
	public String toString() {
		return "MySelfCashRecordEntity [Id=" + Id + ", userid=" + userID
				+ ", usertype=" + usertype + ", mark_im=" + mark_im
				+ ", amount=" + amount + ", state=" + state + ", createtime="
				+ createtime + ", updatetime=" + updatetime + ", account_no="
				+ account_no + ", typdid=" + typdid + ", bank_typeid="
				+ bank_typeid  + ",statetxt=" + statetxt
				+ ", bankname=" + bankname + ", typdidname=" + typdidname + "]";
	}
	/**
	 * Static accessor for the serialization constant, which is always 1.
	 */
	public static long getSerialversionuid() {
		return serialVersionUID;
	}

}
