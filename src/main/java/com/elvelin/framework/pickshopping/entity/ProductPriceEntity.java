/*
 * Holds a SKU's id, number and price as strings; only the price is parsed and formatted on read.
 */
package com.elvelin.framework.pickshopping.entity;

import com.elvelin.framework.pickshopping.util.CommonUtils;
import com.elvelin.framework.util.DoubleParser;

public class ProductPriceEntity {

	String productsId;// sku尾号的id
	String productsNo;// sku尾号
	String price;// 价格

	public String getProductsId() {
		return productsId;
	}

	public void setProductsId(String productsId) {
		this.productsId = productsId;
	}

	public String getProductsNo() {
		return productsNo;
	}

	public void setProductsNo(String productsNo) {
		this.productsNo = productsNo;
	}

	/**
	 * Parses and formats on each call; setPrice("8") leaves toString showing price=8 while this
	 * returns the formatted form.
	 */
	public String getPrice() {
		return CommonUtils.formatPrice(DoubleParser.parseDoubleSafe(price));
	}

	public void setPrice(String price) {
		this.price = price;
	}

	@Override
	public String toString() {
		return "ProductsEntity [products_id=" + productsId + ", products_no=" + productsNo + ", price=" + price + "]";
	}

}
