/*
 * Serializable record linking an image URL to a coupon id, with its own id, order_no and entity
 * state.
 */
package com.elvelin.framework.scoreshop.entry;

import java.io.Serializable;

public class CouponImageEntity implements Serializable {
	
	private static final long serialVersionUID = 1L;
	
	public long coupons_id;
	public String img_url;
	public int EntityState;
	public String EntityKey;
	public long id;
	public long order_no;

}
