/*
 * Plain, non-serializable trolley line holding goods id, name, image URL, unit price, quantity,
 * SKU and special price, all as package-private strings.
 */
package com.elvelin.framework.scoreshop.entry;

public class ShoppingTrolleyEntity {

	String goodId;//商品ID
	String shopName;//商品名称
	String shopImgUrl;//商品图片地址
	String unitPrice;//单价
	String shopNum;//数量
	String shopSku;//Sku
	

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
	public String getUnitPrice() {
		return unitPrice;
	}
	/**
	 * The parameter name differs from the field, but the value is stored in unitPrice.
	 */
	public void setUnitPrice(String cost_price) {
		this.unitPrice = cost_price;
	}
	public String getShopNum() {
		return shopNum;
	}
	public void setShopNum(String shopNum) {
		this.shopNum = shopNum;
	}
	public String getShopSku() {
		return shopSku;
	}
	public void setShopSku(String shopSku) {
		this.shopSku = shopSku;
	}
	/**
	 * Neither specialPrice nor goodId has accessors, so only code in the same package can set
	 * them; toString prints them under the labels special_price and good_id.
	 */
	String specialPrice;//特惠价格
	@Override
	public String toString() {
		return "ShoppingTrolleyEntity [good_id=" + goodId
				+ ", shopImgUrl=" + shopImgUrl + ", shopName=" + shopName
				+ ", unit_price=" + unitPrice + ", shopNum=" + shopNum
				+ ", shopsku=" + shopSku + ", special_price=" + specialPrice
				+ "]";
	}
	
	
}
