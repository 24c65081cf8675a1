/*
 * Carries one cart line as strings: cart keys, goods and product ids, quantities, stock, vendor
 * details, promotion dates and purchase-limit settings. Setters store text unchanged.
 * getMarket_price, getSell_price and getCost_price parse and format their fields on every read,
 * while every other getter, including getZis_special_price, returns the stored text. No getter
 * converts quantities or dates, so any numeric comparison on number, store_nums, xg_num or
 * currentBuyNum needs parsing outside this class. toString prints all fields as raw text.
 */
package com.elvelin.framework.pickshopping.entity;

import com.elvelin.framework.pickshopping.util.CommonUtils;
import com.elvelin.framework.util.DoubleParser;

import java.io.Serializable;

/**
 * 我的购物车
 * 
 * 
 */

public class GoodsTrolleyEntity implements Serializable {
	/**
	 * Fixed serial version keeps serialized carts readable after compatible field changes.
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * Capitalised field; setId writes it directly since the parameter id differs in case.
	 */
	String Id;// 购物车索引id
	String userid;// 当前用户id
	String usertype;// 当前用户类型
	String goods_id;// 商品id
	String products_id;// order_goods表确认订单使用
	/**
	 * Quantity kept as text; nothing here checks it against store_nums or xg_num.
	 */
	String number;// 加入购物车的数量
	String updatetime;// 最后修改时间
	String products_no;// 商品号
	String products_name;// 商品名称
	String imgUrl;// 商品图片
	String market_price;// 市场售价
	String sell_price;// 商铺售价
	String cost_price;// 成本价
	/**
	 * Stock count as text; no getter parses it.
	 */
	String store_nums;// 库存量
	String spec_array;// 颜色
	String vendor_id;// 供应商id
	String logo;// 供应商图片
	String nick_name;// 供应商名称
	/**
	 * Despite holding a price, it comes back unformatted, unlike the three other price getters.
	 */
	String zis_special_price;// 终端销售价
	String zbegin_date;// 终端活动开始时间
	String zend_date;// 终端活动结束时间
	/**
	 * Only the values 1 and 0 are described; the setter accepts any text.
	 */
	String is_xg;// 前台显示：1为显示倒计时，0为不显示
	/**
	 * Limit window bounds as text; nothing here compares them to the current time.
	 */
	String xg_begindate;// 限购开始时间
	String xg_enddate;// 限购结束时间
	String xg_num;// 限购多少件
	/**
	 * Separate from number; the class never keeps the two in step.
	 */
	String currentBuyNum;// 当前购买的数量

	public String getLogo() {
		return logo;
	}

	public void setLogo(String logo) {
		this.logo = logo;
	}

	public String getNick_name() {
		return nick_name;
	}

	public void setNick_name(String nick_name) {
		this.nick_name = nick_name;
	}

	public String getVendor_id() {
		return vendor_id;
	}

	public void setVendor_id(String vendor_id) {
		this.vendor_id = vendor_id;
	}

	public String getProducts_name() {
		return products_name;
	}

	public void setProducts_name(String products_name) {
		this.products_name = products_name;
	}

	public String getImgUrl() {
		return imgUrl;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}

	public String getId() {
		return Id;
	}

	public void setId(String id) {
		Id = id;
	}

	public String getUserid() {
		return userid;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}

	public String getUsertype() {
		return usertype;
	}

	public void setUsertype(String usertype) {
		this.usertype = usertype;
	}

	public String getGoods_id() {
		return goods_id;
	}

	public void setGoods_id(String goods_id) {
		this.goods_id = goods_id;
	}

	public String getProducts_id() {
		return products_id;
	}

	public void setProducts_id(String products_id) {
		this.products_id = products_id;
	}

	public String getNumber() {
		return number;
	}

	public void setNumber(String number) {
		this.number = number;
	}

	public String getUpdatetime() {
		return updatetime;
	}

	public void setUpdatetime(String updatetime) {
		this.updatetime = updatetime;
	}

	public String getProducts_no() {
		return products_no;
	}

	public void setProducts_no(String products_no) {
		this.products_no = products_no;
	}

	/**
	 * Parses and formats on each call; setMarket_price("12.5") still leaves toString showing
	 * market_price=12.5.
	 */
	public String getMarket_price() {
		return CommonUtils.formatPrice(DoubleParser.parseDoubleSafe(market_price));
	}

	public void setMarket_price(String market_price) {
		this.market_price = market_price;
	}

	/**
	 * Same parse-and-format path as getMarket_price, applied to sell_price.
	 */
	public String getSell_price() {
		return CommonUtils.formatPrice(DoubleParser.parseDoubleSafe(sell_price));
	}

	public void setSell_price(String sell_price) {
		this.sell_price = sell_price;
	}

	/**
	 * Same parse-and-format path; the cost_price text stays unchanged in the field.
	 */
	public String getCost_price() {
		return CommonUtils.formatPrice(DoubleParser.parseDoubleSafe(cost_price));
	}

	public void setCost_price(String cost_price) {
		this.cost_price = cost_price;
	}

	public String getStore_nums() {
		return store_nums;
	}

	public void setStore_nums(String store_nums) {
		this.store_nums = store_nums;
	}

	public String getSpec_array() {
		return spec_array;
	}

	public void setSpec_array(String spec_array) {
		this.spec_array = spec_array;
	}

	/**
	 * Returns the raw text, so any display formatting must happen outside this class.
	 */
	public String getZis_special_price() {
		return zis_special_price;
	}

	public void setZis_special_price(String zis_special_price) {
		this.zis_special_price = zis_special_price;
	}

	public String getZbegin_date() {
		return zbegin_date;
	}

	public void setZbegin_date(String zbegin_date) {
		this.zbegin_date = zbegin_date;
	}

	public String getZend_date() {
		return zend_date;
	}

	public void setZend_date(String zend_date) {
		this.zend_date = zend_date;
	}

	public String getIs_xg() {
		return is_xg;
	}

	public void setIs_xg(String is_xg) {
		this.is_xg = is_xg;
	}

	public String getXg_begindate() {
		return xg_begindate;
	}

	public void setXg_begindate(String xg_begindate) {
		this.xg_begindate = xg_begindate;
	}

	public String getXg_enddate() {
		return xg_enddate;
	}

	public void setXg_enddate(String xg_enddate) {
		this.xg_enddate = xg_enddate;
	}

	public String getXg_num() {
		return xg_num;
	}

	public void setXg_num(String xg_num) {
		this.xg_num = xg_num;
	}

	public String getCurrentBuyNum() {
		return currentBuyNum;
	}

	public void setCurrentBuyNum(String currentBuyNum) {
		this.currentBuyNum = currentBuyNum;
	}

	@Override
	public String toString() {
		// Prints raw field text, so prices here may not match the formatted getter output.
		return "GoodsTrolleyEntity [Id=" + Id + ", userid=" + userid + ", usertype=" + usertype + ", goods_id=" + goods_id + ", products_id=" + products_id + ", number=" + number + ", updatetime=" + updatetime + ", products_no=" + products_no
				+ ", products_name=" + products_name + ", imgUrl=" + imgUrl + ", market_price=" + market_price + ", sell_price=" + sell_price + ", cost_price=" + cost_price + ", store_nums=" + store_nums + ", spec_array=" + spec_array
				+ ", vendor_id=" + vendor_id + ", logo=" + logo + ", nick_name=" + nick_name + ", zis_special_price=" + zis_special_price + ", zbegin_date=" + zbegin_date + ", zend_date=" + zend_date + ", is_xg=" + is_xg + ", xg_begindate="
				+ xg_begindate + ", xg_enddate=" + xg_enddate + ", xg_num=" + xg_num + ", currentBuyNum=" + currentBuyNum + "]";
	}

}
