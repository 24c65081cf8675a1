/*
 * Serializable line item of an order, held in the goods list of OrderManagerDetailEntity. Prices
 * are doubles, while ids, type codes and flags are split between strings and ints.
 */
package com.elvelin.framework.myshop.entity;

import java.io.Serializable;

public class OrdergoodsEntity implements Serializable {

	public double real_price;
	public String vip_level_name;
	public String is_groupon;
	public String strgoods_id;
	public int is_gifts;
	public String name;
	public String products_id;
	public String goods_type;
	public int is_virtual;
	public String goods_array;
	public int vip_level;
	public int goods_nums;
	public String img;
	public String goods_id;
	public String mobileservice;
	public String mobile;
	public double market_price;
	public String vendor_id;
	public int is_addcart;
	public String  zmoney_integral;
	public String  zintegral_money;
	
	/**
	 * Non-static inner class, so each instance is tied to an enclosing item.
	 */
	public class goodsarray implements Serializable {
		public String  value;
		public String  goodsno;
		public String  name;
	}
}
