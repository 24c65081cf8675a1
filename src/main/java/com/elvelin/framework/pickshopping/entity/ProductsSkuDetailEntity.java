/*
 * Describes one SKU of a goods item, mixing two styles: package-private strings with getters and
 * setters, and public numeric and text fields read and written directly. The sell, market and cost
 * price getters parse and format their stored text on each read; gold_price, rate_price,
 * store_nums and xgnum come back unchanged. toString covers only the package-private strings, so
 * goods_id, spec_list, virtual_amount and the public money, postage and vendor fields never appear
 * in it.
 */
package com.elvelin.framework.pickshopping.entity;

import com.elvelin.framework.pickshopping.util.CommonUtils;
import com.elvelin.framework.util.DoubleParser;

import java.io.Serializable;
import java.util.List;

/**
 * 商品sku列表
 * 
 */
public class ProductsSkuDetailEntity implements Serializable {

	/**
	 * Fixed serial version keeps serialized SKUs readable after compatible field changes.
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * A long, unlike the string ids elsewhere in this class.
	 */
	public long goods_id; // 商品id
	String productid;
	String products_no; // sku编码
	String spec_array; // sku值
	/**
	 * Public list held by reference, so any caller can replace or change it.
	 */
	public List<SkuTypeEntity> spec_list;// 规格名+规格值
	String Arraylist_spec_array; // 商品库存以及sku列表选后的Bundle
	String store_nums; // 商品库存
	String sell_price; // 商品零售价【优惠价】
	String market_price; // 市场价
	String cost_price; // 零售价
	String vendor_id;
	String gold_price; // 粒子比
	String rate_price; // 赠送粒子比
	String xgnum;// 限购件数

	/**
	 * Package-private double with plain accessors; no formatting is applied.
	 */
	double virtual_amount;
	/**
	 * Whole numbers only, so fractional amounts cannot be stored here.
	 */
	public int zintegral_money;// 可积天所值金额
	public int zintegral;// 可积天粒子
	public String vendor_name;
	public String vendor_logo;
	public String sales_service;// 售后服务说明
	/**
	 * Raw double with no formatting, unlike the string prices above.
	 */
	public double postage_amount;// 邮费
	public double free_amount;// 免邮金额
	public String postage_desc;// 邮费描述
	public String prompt;// 提示信息
	
	/**
	 * Doubles read directly; any rounding for display is left to callers.
	 */
	public double zmoney;// 可获得金额
	public double zmoney_integral;// 积天价

	public String getGold_price() {
		return gold_price;
	}

	public void setGold_price(String gold_price) {
		this.gold_price = gold_price;
	}

	public String getRate_price() {
		return rate_price;
	}

	public void setRate_price(String rate_price) {
		this.rate_price = rate_price;
	}

	public double getVirtual_amount() {
		return virtual_amount;
	}

	public void setVirtual_amount(double virtual_amount) {
		this.virtual_amount = virtual_amount;
	}

	public String getVendor_id() {
		return vendor_id;
	}

	public void setVendor_id(String vendor_id) {
		this.vendor_id = vendor_id;
	}

	public String getProductid() {
		return productid;
	}

	public void setProductid(String productid) {
		this.productid = productid;
	}

	public String getProducts_no() {
		return products_no;
	}

	public void setProducts_no(String products_no) {
		this.products_no = products_no;
	}

	public String getSpec_array() {
		return spec_array;
	}

	public void setSpec_array(String spec_array) {
		this.spec_array = spec_array;
	}

	public String getStore_nums() {
		return store_nums;
	}

	public void setStore_nums(String store_nums) {
		this.store_nums = store_nums;
	}

	/**
	 * Parses and formats on each call; the field keeps the text exactly as set.
	 */
	public String getSell_price() {
		return CommonUtils.formatPrice(DoubleParser.parseDoubleSafe(sell_price));
	}

	public void setSell_price(String sell_price) {
		this.sell_price = sell_price;
	}

	public String getMarket_price() {
		return CommonUtils.formatPrice(DoubleParser.parseDoubleSafe(market_price));
	}

	public void setMarket_price(String market_price) {
		this.market_price = market_price;
	}

	public String getCost_price() {
		return CommonUtils.formatPrice(DoubleParser.parseDoubleSafe(cost_price));
	}

	public void setCost_price(String cost_price) {
		this.cost_price = cost_price;
	}

	public String getArraylist_spec_array() {
		return Arraylist_spec_array;
	}

	public void setArraylist_spec_array(String arraylist_spec_array) {
		Arraylist_spec_array = arraylist_spec_array;
	}

	public String getXgnum() {
		return xgnum;
	}

	public void setXgnum(String xgnum) {
		this.xgnum = xgnum;
	}

	@Override
	public String toString() {
		// Prints raw text for the price fields, so values may differ from the formatted getters.
		return "ProductsSkuDetailEntity [productid=" + productid + ", products_no=" + products_no + ", spec_array=" + spec_array + ", Arraylist_spec_array=" + Arraylist_spec_array + ", store_nums=" + store_nums + ", sell_price=" + sell_price
				+ ", market_price=" + market_price + ", cost_price=" + cost_price + ", vendor_id=" + vendor_id + ", gold_price=" + gold_price + ", rate_price=" + rate_price + ", xgnum=" + xgnum + "]";
	}

}
