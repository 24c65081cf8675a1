/*
 * Serializable data holder for a set of commission values: counts, sales figures, paired f_ and p_
 * fields, text fields and two maximums. Each field has a getter and setter whose names keep the
 * underscore. Nothing is derived or checked here, since values are only stored and returned.
 * toString prints every field for logging.
 */
package com.elvelin.framework.myself.commission.entity;

import java.io.Serializable;

public class CommissionEntity implements Serializable {
	/**
	 * Fixed serial version, so serialized instances stay readable only while the field layout
	 * stays compatible; changing fields without reviewing this can break reading instances stored
	 * or passed earlier.
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * Fields are package-private, so classes in this package can read or write them without going
	 * through the accessors.
	 */
	int shops_count;
	double sales;
	/**
	 * The f_ fields are held as strings, while the p_ fields with matching suffixes are doubles;
	 * no conversion between them happens in this class.
	 */
	String f_invitation;
	String f_sales;
	String f_first;
	String f_standard;
	double p_invitation;
	double p_sales;
 
	double fixed_income;
	double dynamic_income;
	double p_first;
	double p_standard;
	String inv_text;
	String sale_text;
	int max_invitation;
	double max_sales;
	
	
	public int getShops_count() {
		return shops_count;
	}
	public void setShops_count(int shops_count) {
		this.shops_count = shops_count;
	}
	public double getSales() {
		return sales;
	}
	public void setSales(double sales) {
		this.sales = sales;
	}
	public String getF_invitation() {
		return f_invitation;
	}
	public void setF_invitation(String f_invitation) {
		this.f_invitation = f_invitation;
	}
	public String getF_sales() {
		return f_sales;
	}
	public void setF_sales(String f_sales) {
		this.f_sales = f_sales;
	}
	public String getF_first() {
		return f_first;
	}
	public void setF_first(String f_first) {
		this.f_first = f_first;
	}
	public String getF_standard() {
		return f_standard;
	}
	public void setF_standard(String f_standard) {
		this.f_standard = f_standard;
	}
	public double getP_invitation() {
		return p_invitation;
	}
	public void setP_invitation(double p_invitation) {
		this.p_invitation = p_invitation;
	}
	public double getP_sales() {
		return p_sales;
	}
	public void setP_sales(double p_sales) {
		this.p_sales = p_sales;
	}
	public double getFixed_income() {
		return fixed_income;
	}
	public void setFixed_income(double fixed_income) {
		this.fixed_income = fixed_income;
	}
	public double getDynamic_income() {
		return dynamic_income;
	}
	public void setDynamic_income(double dynamic_income) {
		this.dynamic_income = dynamic_income;
	}
	public double getP_first() {
		return p_first;
	}
	public void setP_first(double p_first) {
		this.p_first = p_first;
	}
	public double getP_standard() {
		return p_standard;
	}
	public void setP_standard(double p_standard) {
		this.p_standard = p_standard;
	}
	public String getInv_text() {
		return inv_text;
	}
	public void setInv_text(String inv_text) {
		this.inv_text = inv_text;
	}
	public String getSale_text() {
		return sale_text;
	}
	public void setSale_text(String sale_text) {
		this.sale_text = sale_text;
	}
	public int getMax_invitation() {
		return max_invitation;
	}
	public void setMax_invitation(int max_invitation) {
		this.max_invitation = max_invitation;
	}
	public double getMax_sales() {
		return max_sales;
	}
	public void setMax_sales(double max_sales) {
		this.max_sales = max_sales;
	}
	@Override
	public String toString() {
		// Lists every field by its raw name, so a new field must be added here by hand to appear
		// in log output.
		return "CommissionEntity [shops_count=" + shops_count + ", sales=" + sales + ", f_invitation=" + f_invitation
				+ ", f_sales=" + f_sales + ", f_first=" + f_first + ", f_standard=" + f_standard + ", p_invitation="
				+ p_invitation + ", p_sales=" + p_sales + ", fixed_income=" + fixed_income + ", dynamic_income="
				+ dynamic_income + ", p_first=" + p_first + ", p_standard=" + p_standard + ", inv_text=" + inv_text
				+ ", sale_text=" + sale_text + ", max_invitation=" + max_invitation + ", max_sales=" + max_sales + "]";
	}
	
	

	 
}
