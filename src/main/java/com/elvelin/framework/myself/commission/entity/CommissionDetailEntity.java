/*
 * Plain mutable holder for one dated row of commission figures with a count; camelCase getters and
 * setters wrap snake_case fields, and toString prints every field.
 */
package com.elvelin.framework.myself.commission.entity;

public class CommissionDetailEntity {
	String dates;							//	日期
	double  sales_com;
	double  invite_com;
	double amount;
	int num;
	public String getDates() {
		return dates;
	}
	public void setDates(String dates) {
		this.dates = dates;
	}
	/**
	 * The accessor names drop the underscore, so getSalesCom reads the sales_com field and
	 * anything that matches by accessor name sees salesCom.
	 */
	public double getSalesCom() {
		return sales_com;
	}
	public void setSalesCom(double sales_com) {
		this.sales_com = sales_com;
	}
	public double getInviteCom() {
		return this.invite_com;
	}
	public void setInviteCom(double invite_com) {
		this.invite_com = invite_com;
	}
	public double getAmount() {
		return amount;
	}
	public void setAmount(double amount) {
		this.amount = amount;
	}
	public int getNum() {
		return num;
	}
	public void setNum(int num) {
		this.num = num;
	}
	@Override
	public String toString() {
		return "CommissionDetailEntity [dates=" + dates + ", sales_com=" + sales_com + ", invite_com=" + invite_com
				+ ", amount=" + amount + ", num=" + num + "]";
	}
	
 
}
