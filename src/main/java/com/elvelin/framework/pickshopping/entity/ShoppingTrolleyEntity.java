/*
 * Holds one cart row: goods id, image, name, unit price, quantity, sku and special price, all as
 * strings. Only getUnitPrice parses and formats its text on read; every other getter returns what
 * was set. goodId has no accessors here and appears only in toString.
 */
package com.elvelin.framework.pickshopping.entity;

import com.elvelin.framework.pickshopping.util.CommonUtils;
import com.elvelin.framework.util.DoubleParser;

/**
 * 购物车实体类
 * 
 */
public class ShoppingTrolleyEntity {

	String goodId; // 商品id
	String shopImgUrl;
	String shopName;
	String unitPrice;
	String shopNum; // 当前购买的数量
	String shopsku;
	/**
	 * Returned as raw text, unlike unitPrice, so any formatting happens outside this class.
	 */
	String specialPrice; // 限购价

	public String getShopImgUrl() {
		return shopImgUrl;
	}

	public void setShopImgUrl(String shopImgUrl) {
		this.shopImgUrl = shopImgUrl;
	}

	public String getShopName() {
		return shopName;
	}

	public void setShopName(String shopName) {
		this.shopName = shopName;
	}

	/**
	 * Formats on each read; toString still prints unit_price as the stored text.
	 */
	public String getUnitPrice() {
		return CommonUtils.formatPrice(DoubleParser.parseDoubleSafe(unitPrice));
	}

	public void setUnitPrice(String unitPrice) {
		this.unitPrice = unitPrice;
	}

	public String getShopNum() {
		return shopNum;
	}

	public void setShopNum(String shopNum) {
		this.shopNum = shopNum;
	}

	public String getShopsku() {
		return shopsku;
	}

	public void setShopsku(String shopsku) {
		this.shopsku = shopsku;
	}

	public String getSpecialPrice() {
		return specialPrice;
	}

	public void setSpecialPrice(String specialPrice) {
		this.specialPrice = specialPrice;
	}

	@Override
	public String toString() {
		return "ShoppingTrolleyEntity [good_id=" + goodId + ", shopImgUrl=" + shopImgUrl
				+ ", shopName=" + shopName + ", unit_price=" + unitPrice + ", shopNum=" + shopNum
				+ ", shopsku=" + shopsku + ", special_price=" + specialPrice + "]";
	}

}
