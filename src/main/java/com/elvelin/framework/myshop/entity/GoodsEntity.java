/*
 * Serializable holder for a product line with public fields, so callers read and write them
 * directly.
 */
package com.elvelin.framework.myshop.entity;

import java.io.Serializable;

public class GoodsEntity implements Serializable {
	
	public String vendor_id;
	public long goods_id;
	public String name;
	public long products_id;
	public double real_price;
	public int goods_nums;
	public int is_virtual;//0普通1 话费充值
	public int is_addcart;
	public String img;
	public int is_groupon;//0否1是
	public String goods_array;
	
	/**
	 * Non-static inner class, so each instance needs an enclosing GoodsEntity.
	 */
	public class GoodsArrayEntity implements Serializable {
		public String   goodsno;
		public String   name;
		public String   value;
	}

	
}
