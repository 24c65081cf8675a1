/*
 * Holds one goods item as strings plus a GoodsArrayEntity reference. Only getPrice transforms its
 * value, parsing and formatting the stored text on each read; real_price, rate and the rest come
 * back exactly as set. toString prints raw field text and leaves out the GoodsArrayEntity field.
 */
package com.elvelin.framework.pickshopping.entity;

import com.elvelin.framework.pickshopping.util.CommonUtils;
import com.elvelin.framework.util.DoubleParser;

import java.io.Serializable;

/**
 * 商品实体类
 * 
 */
public class GoodsEntity implements Serializable {
	private static final long serialVersionUID = 1L;
	String goods_id;
	String name; // 商品名称
	String goods_no; // 商品货号
	String imgUrl; // 商品图片
	/**
	 * Kept as text, so a check for the -1 marker compares strings or parses first.
	 */
	String goods_nums;// 是否有货 -1：无货，否则有货
	String rate;// 佣金比例
	String spec_array;
	String price;
	String real_price;
	/**
	 * Stored by reference; getGoodsArrayEntities hands back the same object, so callers share it.
	 */
	GoodsArrayEntity goodsArrayEntities;

	public GoodsArrayEntity getGoodsArrayEntities() {
		return goodsArrayEntities;
	}

	public void setGoodsArrayEntities(GoodsArrayEntity goodsArrayEntities) {
		this.goodsArrayEntities = goodsArrayEntities;
	}

	public String getReal_price() {
		return real_price;
	}

	public void setReal_price(String real_price) {
		this.real_price = real_price;
	}

	public String getRate() {
		return rate;
	}

	public void setRate(String rate) {
		this.rate = rate;
	}

	/**
	 * Parses and formats on each call; real_price skips this step and returns whatever text was
	 * set.
	 */
	public String getPrice() {
		return CommonUtils.formatPrice(DoubleParser.parseDoubleSafe(price));
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getGoods_id() {
		return goods_id;
	}

	public void setGoods_id(String goods_id) {
		this.goods_id = goods_id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getGoods_no() {
		return goods_no;
	}

	public void setGoods_no(String goods_no) {
		this.goods_no = goods_no;
	}

	public String getImgUrl() {
		return imgUrl;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}

	public String getGoods_nums() {
		return goods_nums;
	}

	public void setGoods_nums(String goods_nums) {
		this.goods_nums = goods_nums;
	}

	public String getSpec_array() {
		return spec_array;
	}

	public void setSpec_array(String spec_array) {
		this.spec_array = spec_array;
	}

	@Override
	public String toString() {
		return "GoodsEntity [goods_id=" + goods_id + ", name=" + name + ", goods_no=" + goods_no + ", imgUrl=" + imgUrl + ", goods_nums=" + goods_nums + ", rate=" + rate + ", spec_array=" + spec_array + ", price=" + price + ", goodsArrayEntities= "
				+ real_price + ", = " + real_price + "]";
	}

}
