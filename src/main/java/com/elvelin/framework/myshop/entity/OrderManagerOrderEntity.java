/*
 * Plain serializable holder for one listed order, with a getter and setter for each field and no
 * logic. It carries buyer and consignee contacts, address parts, amounts, status strings and the
 * goods and vendor lists. The lists are stored and returned as the very ArrayList instances passed
 * in, so the class shares them with its callers rather than owning copies. Every field starts
 * null, 0 or 0.0 until set.
 */
package com.elvelin.framework.myshop.entity;

import com.elvelin.framework.pickshopping.entity.GoodsEntity;
import com.elvelin.framework.pickshopping.entity.VendorEntity;
import java.io.Serializable;
import java.util.ArrayList;

/**
 * One order of the shop's order list, with its goods, its vendors and the state text shown for it.
 */
public class OrderManagerOrderEntity implements Serializable {

	/**
	 * Fixed so serialized instances still read back after fields are added or removed; changing it
	 * breaks reading earlier data.
	 */
	private static final long serialVersionUID = 1L;

	private String seller_id;
	private String user_id;
	private String order_no;
	private String buyer;
	private String buyertel;
	private String consignee;
	private String consigneePhone;
	/**
	 * totalPrice is text while order_amount, payable_freight and zorder_profits are doubles.
	 * Nothing here keeps the two in step, so code showing a total must choose which one it reads.
	 */
	private String totalPrice;
	private String zusertype;
	private int type;
	/**
	 * Binary doubles hold most cent values only approximately, e.g. 0.1 + 0.2 gives
	 * 0.30000000000000004. Format with a fixed two decimals before display, and avoid == when
	 * comparing amounts.
	 */
	private double order_amount;
	private double payable_freight;
	private double zorder_profits;
	private String orderTime;
	private String zpay_orderid;
	private String province;
	private String city;
	private String area;
	private String address;
	/**
	 * Null until set, so a caller iterating it must check for null first. The getter hands out
	 * this same list, so adding or removing through it changes this order.
	 */
	private ArrayList<GoodsEntity> goodsEntities;
	private ArrayList<VendorEntity> vendorEntities;
	/**
	 * is_handle, pay_status, distribution_status, state and currentState are all free text.
	 * Nothing here restricts their values, so comparisons must use equals with the exact strings
	 * the source sends.
	 */
	private String is_handle;
	private String pay_status;
	private String distribution_status;
	private String state;
	private String currentState;

	public String getSeller_id() {
		return seller_id;
	}

	public void setSeller_id(String seller_id) {
		this.seller_id = seller_id;
	}

	public String getUser_id() {
		return user_id;
	}

	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}

	public String getOrder_no() {
		return order_no;
	}

	public void setOrder_no(String order_no) {
		this.order_no = order_no;
	}

	public String getBuyer() {
		return buyer;
	}

	public void setBuyer(String buyer) {
		this.buyer = buyer;
	}

	public String getBuyertel() {
		return buyertel;
	}

	public void setBuyertel(String buyertel) {
		this.buyertel = buyertel;
	}

	public String getConsignee() {
		return consignee;
	}

	public void setConsignee(String consignee) {
		this.consignee = consignee;
	}

	public String getConsigneePhone() {
		return consigneePhone;
	}

	public void setConsigneePhone(String consigneePhone) {
		this.consigneePhone = consigneePhone;
	}

	public String getTotalPrice() {
		return totalPrice;
	}

	public void setTotalPrice(String totalPrice) {
		this.totalPrice = totalPrice;
	}

	public String getZusertype() {
		return zusertype;
	}

	public void setZusertype(String zusertype) {
		this.zusertype = zusertype;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public double getOrder_amount() {
		return order_amount;
	}

	public void setOrder_amount(double order_amount) {
		this.order_amount = order_amount;
	}

	public double getPayable_freight() {
		return payable_freight;
	}

	public void setPayable_freight(double payable_freight) {
		this.payable_freight = payable_freight;
	}

	public double getZorder_profits() {
		return zorder_profits;
	}

	public void setZorder_profits(double zorder_profits) {
		this.zorder_profits = zorder_profits;
	}

	public String getOrderTime() {
		return orderTime;
	}

	public void setOrderTime(String orderTime) {
		this.orderTime = orderTime;
	}

	public String getZpay_orderid() {
		return zpay_orderid;
	}

	public void setZpay_orderid(String zpay_orderid) {
		this.zpay_orderid = zpay_orderid;
	}

	public String getProvince() {
		return province;
	}

	public void setProvince(String province) {
		this.province = province;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getArea() {
		return area;
	}

	public void setArea(String area) {
		this.area = area;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public ArrayList<GoodsEntity> getGoodsEntities() {
		return goodsEntities;
	}

	/**
	 * Keeps the caller's list itself, not a copy; later changes the caller makes to that list show
	 * up here.
	 */
	public void setGoodsEntities(ArrayList<GoodsEntity> goodsEntities) {
		this.goodsEntities = goodsEntities;
	}

	public ArrayList<VendorEntity> getVendorEntities() {
		return vendorEntities;
	}

	public void setVendorEntities(ArrayList<VendorEntity> vendorEntities) {
		this.vendorEntities = vendorEntities;
	}

	public String getIs_handle() {
		return is_handle;
	}

	public void setIs_handle(String is_handle) {
		this.is_handle = is_handle;
	}

	public String getPay_status() {
		return pay_status;
	}

	public void setPay_status(String pay_status) {
		this.pay_status = pay_status;
	}

	public String getDistribution_status() {
		return distribution_status;
	}

	public void setDistribution_status(String distribution_status) {
		this.distribution_status = distribution_status;
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	public String getCurrentState() {
		return currentState;
	}

	public void setCurrentState(String currentState) {
		this.currentState = currentState;
	}
}
