/*
 * Product record whose fields are mostly strings as received, with accessors that format or hide
 * prices. The market, selling and profit getters first check is_show_price and two stored
 * preferences and may return "***". Otherwise they return "" for an empty value, or the parsed
 * number passed through CommonUtils.formatPrice. Several accessor pairs use names that differ from
 * their fields, such as getPath for img_url and getShopTitle for good_name. The comparators in
 * this package sort by reading these getters.
 */
package com.elvelin.framework.entry;

import android.text.TextUtils;

import com.elvelin.framework.pickshopping.util.CommonUtils;
import com.elvelin.framework.util.AppPreferences;
import com.elvelin.framework.util.DoubleParser;

import java.io.Serializable;

public class MerchandiseEntity implements Serializable {

	/**
	 * A fixed serialVersionUID keeps Java serialization stable across builds while the field
	 * layout stays compatible.
	 */
	private static final long serialVersionUID = 1L;
	
	public String seller_id; // 卖家ID	
	public String good_id;
	public String good_no; // 商品编号
	public String img_url;
	public String good_name;
	public String good_store;
	public String market_price;
	public String sell_price;
	public String avg_profits;
	public String sku_nums;
	public String sell_num; // 销量
	public String commend_id; // 推荐商品
	
	public String goodsUrl; // 商品详情Url
	public String shareGoodsUrl; // 微店分享Url
	public String onseller; // 是否上架
	public String min_sell; // 平台推荐售价
	
	public String min_profit; // 最小利润	
	public String copy_good_id; // 复制的商品
	public String goods_bid;
	
	public String price_type;
	
	
	
	public String zis_special_price; // 是否特殊价格
	
	public String zbegin_date;
	
	
	public String zend_date;

	public String is_xg; // 是否限购商品
	
	
	public String xg_begindate;
	
	
	public String xg_enddate;
	
	public String xg_num;


	public String shops_price;// 商品平台售价
	
	public String cash_back; //返现 
	
	public String is_virtual; // 是否是虚拟商品
	
	public boolean checked;
	
	/**
	 * Only 1 counts as visible; the default 0 and any other value leave prices open to masking.
	 */
	private int   is_show_price;//1:可以让微店看到价格
	
	public String is_gold;

	/**
	 * A false result is one of three conditions for the masked price getters to return "***".
	 */
	public boolean isShowPrice() {
		return is_show_price == 1;
	}

	public String getIs_gold() {
		return is_gold;
	}

	public void setIs_gold(String is_gold) {
		this.is_gold = is_gold;
	}

	public String getCopy_good_id() {
		return copy_good_id;
	}

	
	/**
	 * Takes an int, so callers pass 1 to make prices visible and any other value to leave them
	 * maskable.
	 */
	public void setIsShowPrice(int is_show_price){
		this.is_show_price = is_show_price;
	}
	
	public void setCopy_good_id(String copy_good_id) {
		this.copy_good_id = copy_good_id;
	}

	public MerchandiseEntity()
    {

    }
	
	public String getMin_sell() {
		// Null or "" gives ""; any other text is parsed with DoubleParser.parseDoubleSafe and
		// formatted. This getter has no "***" masking.
		return  TextUtils.isEmpty(min_sell)?"":CommonUtils.formatPrice(DoubleParser.parseDoubleSafe(min_sell));
	}

	public void setMin_sell(String min_sell) {
		this.min_sell = min_sell;
	}

	public String getMin_profit() {
		// Same empty-or-format rule as getMin_sell, with no masking.
		return  TextUtils.isEmpty(min_profit)?"":CommonUtils.formatPrice(DoubleParser.parseDoubleSafe(min_profit));
	}

	public void setMin_profit(String min_profit) {
		this.min_profit = min_profit;
	}

	public String getOnseller() {
		return onseller;
	}

	public void setOnseller(String onseller) {
		this.onseller = onseller;
	}

	public String getShareGoodsUrl() {
		return shareGoodsUrl;
	}

	public void setShareGoodsUrl(String shareGoodsUrl) {
		this.shareGoodsUrl = shareGoodsUrl;
	}

	public String getCommend_id() {
		return commend_id;
	}

	public void setCommend_id(String commend_id) {
		this.commend_id = commend_id;
	}

	/**
	 * This accessor pair reads and writes good_id, the field GoodIdComparator parses.
	 */
	public String getGoods_id()
    {
        return good_id;
    }

    public void setGoods_id(String good_id)
    {
        this.good_id=good_id;
    }

    public String getSeller_id()
    {
        return seller_id;
    }

    public void setSeller_id(String seller_id)
    {
        this.seller_id=seller_id;
    }

    public String getSku_nums()
    {
        return sku_nums;
    }

    public void setSku_nums(String sku_nums)
    {
        this.sku_nums=sku_nums;
    }

	/**
	 * This accessor pair maps onto good_no.
	 */
	public String getCommodity_code()
    {
        return good_no;
    }

    public void setCommodity_code(String good_no)
    {
        this.good_no=good_no;
    }

    /**
     * This accessor pair maps onto img_url.
     */
    public String getPath()
    {
        return img_url;
    }

    public void setPath(String img_url)
    {
        this.img_url=img_url;
    }

    /**
     * This accessor pair maps onto good_name.
     */
    public String getShopTitle()
    {
        return good_name;
    }

    public void setShopTitle(String shopTitle)
    {
        this.good_name=shopTitle;
    }

    public String getStore() {
		return good_store;
	}

	/**
	 * store.equals is called on the argument, so a null store throws NullPointerException. "有库存"
	 * is stored as "有货", and every other value is stored as given.
	 */
	public void setStore(String store) {
		if (store.equals("有库存")) {
			good_store = "有货";
		} else {
			good_store = store;
		}
	}
	/**
	 * Preferences are reread on each call, so a change to dt_seller_type or is_pass shows up on
	 * the next call without reloading the entity.
	 */
	public String getMarketPrice()
    {
		// The "0" default means a missing dt_seller_type never equals "1".
		final String buyerType = AppPreferences.getInstance().getPreferences().getString("dt_seller_type", "0");
		// is_pass defaults to null, which is why the check below compares with
		// "0".equals(passType) rather than calling equals on passType.
		final String passType = AppPreferences.getInstance().getPreferences().getString("is_pass", null);
		// Masks only when all three hold. Example: is_show_price 0, is_pass "0" and dt_seller_type
		// "1" give "***". If is_pass is missing, passType is null, the check fails and the real
		// price is shown.
		if(!this.isShowPrice() && "0".equals(passType) && buyerType.equals("1"))	
			return "***";
        // If the price is not masked and market_price is empty, the result is "", not a formatted
        // zero.
        return TextUtils.isEmpty(market_price)?"":CommonUtils.formatPrice(DoubleParser.parseDoubleSafe(market_price));
    }

    public void setMarketPrice(String marketPrice)
    {
        this.market_price=marketPrice;
    }

    /**
     * Uses the same masking rule as getMarketPrice but on sell_price. SellingPriceComparator
     * parses whatever this returns, including "***".
     */
    public String getSellingPrice()
    {
        final String buyerType = AppPreferences.getInstance().getPreferences().getString("dt_seller_type", "0");
		final String passType = AppPreferences.getInstance().getPreferences().getString("is_pass", null);
		if(!this.isShowPrice() && "0".equals(passType) && buyerType.equals("1"))	
			return "***";
		return TextUtils.isEmpty(sell_price)?"":CommonUtils.formatPrice(DoubleParser.parseDoubleSafe(sell_price));
    }

    public void setSellingPrice(String sellingPrice)
    {
        this.sell_price=sellingPrice;
    }

    /**
     * Uses the same masking rule on avg_profits. ProfitComparator sorts on this result.
     */
    public String getProfitMoney()
    {
    	final String buyerType = AppPreferences.getInstance().getPreferences().getString("dt_seller_type", "0");
		final String passType = AppPreferences.getInstance().getPreferences().getString("is_pass", null);
		if(!this.isShowPrice() && "0".equals(passType) && buyerType.equals("1"))	
			return "***";
        return TextUtils.isEmpty(avg_profits)?"":CommonUtils.formatPrice(DoubleParser.parseDoubleSafe(avg_profits));
    }

    public void setProfitMoney(String avg_profits)
    {
        this.avg_profits=avg_profits;
    }

    /**
     * Returns sell_num raw, with no formatting or masking. SellPersonComparator parses it.
     */
    public String getSell_person()
    {
        return sell_num;
    }

    public void setSell_person(String sell_num)
    {
        this.sell_num=sell_num;
    }

	public String getGoodsUrl() {
		return goodsUrl;
	}

	public void setGoodsUrl(String goodsUrl) {
		this.goodsUrl = goodsUrl;
	}

	/**
	 * This accessor pair maps onto goods_bid.
	 */
	public String getBGooods_id() {
		return goods_bid;
	}

	public void setBGooods_id(String bGooods_id) {
		this.goods_bid = bGooods_id;
	}

	public String getPrice_type() {
		return price_type;
	}

	public void setPrice_type(String price_type) {
		this.price_type = price_type;
	}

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

	public String getIs_virtual() {
		return is_virtual;
	}

	public void setIs_virtual(String is_virtual) {
		this.is_virtual = is_virtual;
	}

	public String getShops_price() {
		return shops_price;
	}

	public void setShops_price(String shops_price) {
		this.shops_price = shops_price;
	}

	public String getCash_back() {
		return cash_back;
	}

	public void setCash_back(String cash_back) {
		this.cash_back = cash_back;
	}

	
	/**
	 * Prints the raw stored strings, so prices appear unformatted and are never masked, unlike the
	 * price getters.
	 */
	@Override
	public String toString() {
		return "MerchandiseEntity [seller_id=" + seller_id + ", good_id="
				+ good_id + ", good_no=" + good_no + ", img_url=" + img_url
				+ ", good_name=" + good_name + ", good_store=" + good_store
				+ ", market_price=" + market_price + ", sell_price="
				+ sell_price + ", avg_profits=" + avg_profits + ", sku_nums="
				+ sku_nums + ", sell_num=" + sell_num + ", commend_id="
				+ commend_id + ", goodsUrl=" + goodsUrl + ", shareGoodsUrl="
				+ shareGoodsUrl + ", onseller=" + onseller + ", min_sell="
				+ min_sell + ", min_profit=" + min_profit + ", copy_good_id="
				+ copy_good_id + ", goods_bid=" + goods_bid + ", price_type="
				+ price_type + ", zis_special_price=" + zis_special_price
				+ ", zbegin_date=" + zbegin_date + ", zend_date=" + zend_date
				+ ", is_xg=" + is_xg + ", xg_begindate=" + xg_begindate
				+ ", xg_enddate=" + xg_enddate + ", xg_num=" + xg_num
				+ ", shops_price=" + shops_price + ", cash_back=" + cash_back
				+ ", checked=" + checked
				+ ", is_gold=" + is_gold
				+ ",is_show_price" + is_show_price
				+ "]";
	}
}
