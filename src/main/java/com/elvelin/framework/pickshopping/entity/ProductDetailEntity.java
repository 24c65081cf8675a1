/*
 * Describes one product SKU with its spec, prices and stock as strings. Setters store text
 * unchanged; the cost, market, sell and both ztag price getters parse and format on each read,
 * while id, number, spec and stock come back as set. profit has no accessors here and shows up
 * only in toString, which prints every field raw.
 */
package com.elvelin.framework.pickshopping.entity;

import com.elvelin.framework.pickshopping.util.CommonUtils;
import com.elvelin.framework.util.DoubleParser;

public class ProductDetailEntity {
	String productsId;// 商品sku的id
	String productsNo;// 商品sku的尾号
	String spec;// 商品sku属性值
	String costPrice;// 成本价
	String marketPrice;// 市场零售价
	String sellPrice;// 销售价与零售价一致
	/**
	 * Text, so a no-stock check against -1 compares strings or parses first.
	 */
	String goodStore;// 商品可购买库存数量(-1:无货)
	String profit;// 该商品销售利润：用于前台页面显示的
	/**
	 * Paired with ztagPriceMax as the low end of a range; nothing here checks that min is not
	 * above max.
	 */
	String ztagPriceMin;// 积天价：积天价区间
	String ztagPriceMax;// 积天价：积天价区间

	/**
	 * Formats on read; toString still prints ztag_price_min as the raw text.
	 */
	public String getZtagPriceMin() {
		return CommonUtils.formatPrice(DoubleParser.parseDoubleSafe(ztagPriceMin));
	}

	public void setZtagPriceMin(String ztagPriceMin) {
		this.ztagPriceMin = ztagPriceMin;
	}

	public String getZtagPriceMax() {
		return CommonUtils.formatPrice(DoubleParser.parseDoubleSafe(ztagPriceMax));
	}

	public void setZtagPriceMax(String ztagPriceMax) {
		this.ztagPriceMax = ztagPriceMax;
	}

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

	public String getSpec() {
		return spec;
	}

	public void setSpec(String spec) {
		this.spec = spec;
	}

	/**
	 * Same parse-and-format path as the other price getters in this class.
	 */
	public String getCostPrice() {
		return CommonUtils.formatPrice(DoubleParser.parseDoubleSafe(costPrice));
	}

	public void setCostPrice(String costPrice) {
		this.costPrice = costPrice;
	}

	public String getMarketPrice() {
		return CommonUtils.formatPrice(DoubleParser.parseDoubleSafe(marketPrice));
	}

	public void setMarketPrice(String marketPrice) {
		this.marketPrice = marketPrice;
	}

	public String getSellPrice() {
		return CommonUtils.formatPrice(DoubleParser.parseDoubleSafe(sellPrice));
	}

	public void setSellPrice(String sellPrice) {
		this.sellPrice = sellPrice;
	}

	public String getGoodStore() {
		return goodStore;
	}

	public void setGoodStore(String goodStore) {
		this.goodStore = goodStore;
	}

	@Override
	public String toString() {
		return "PickshoppingDetailEntity [products_id=" + productsId + ", products_no=" + productsNo + ", spec=" + spec + ", cost_price=" + costPrice + ", market_price=" + marketPrice + ", sell_price=" + sellPrice + ", good_store=" + goodStore
				+ ", profit=" + profit + ", ztag_price_min=" + ztagPriceMin + ", ztag_price_max=" + ztagPriceMax + "]";
	}
}
