/*
 * Serializable data holder for one flow package product: its price, two offset amounts with their
 * texts, an availability flag with reason, a remark, and package size and unit.
 */
package com.elvelin.framework.recharge.entity;

import java.io.Serializable;

public class FlowEntity implements Serializable {

	public long productId;
	public double price;
	public double pinmoney_offset;
	public String pinmoney_txt;
	public double ticket_offset;
	public String goldticket_txt;//购物券
	public int enabel;
	public String reason;
	public String remark;
	public double package_amount;//套餐大小
	public String package_unit;//套餐单位

}
