/*
 * Serializable request that describes an order (amounts, stage, payment_id, product ids and
 * per-vendor amounts) to ask for the coupons that apply to it. The constructor fills every field
 * except ActivityAction and user_type, which keep their fixed values; amounts travel as strings,
 * not numbers.
 */
package com.elvelin.framework.mycoupon.req;

import java.io.Serializable;
import java.util.List;

public class GetOrderCouponsReq implements Serializable {
	public String ActivityAction = "get_order_coupons";
	public String user_type = "0";
	public String user_id;
	public String usable;//总体可用优惠券
	public String amount;//支付金额
	/**
	 * Passing the last id of the previous batch lets the caller page through results; its value on
	 * a first request is left to the caller.
	 */
	public String offset_id;//上次请求最后一条优惠券ID
		
	public Integer stage;
	public Integer payment_id;
	
	public List<Long> product_list;
	public List<Vendor> vendor_list;
	
	public GetOrderCouponsReq(String user_id, String usable, String amount, String offset_id, 
							  Integer stage,Integer payment_id,List<Long> product_list,List<Vendor> vendor_list) {
		super();
		this.user_id = user_id;
		this.usable = usable;
		this.amount = amount;
		this.offset_id = offset_id;
		this.stage = stage;
		this.payment_id = payment_id;
		this.product_list = product_list;
		this.vendor_list = vendor_list;
	}

	/**
	 * Each entry pairs one vendor id with the amount for that vendor.
	 */
	public static class Vendor implements Serializable {
		public String vid;//供应商ID
		public String amount;//支付金额
		
		public Vendor(String vid, String amount) {
			super();
			this.vid = vid;
			this.amount = amount;
		}
	}
}
