/*
 * Plain holder for one goods record. Nearly every field is a public String, so numbers, dates and
 * flags are kept as text. Only isShowPrice and is_addcart are int, and checked is boolean. The
 * accessors are uneven: some fields have a getter and a setter, some only a setter, and the fields
 * from checked onward have neither, so code reads and writes them directly. isShowPrice() is the
 * only accessor that derives a value instead of returning a field.
 */
package com.elvelin.framework.bogal.enty;

import java.io.Serializable;

/**
 * 商品 as the pick-shopping, shop and tea lists show it. The lists fill it by the setters; the
 * tea lists parse it from JSON into the public fields named as the server names them.
 */
public class GlobalEnty implements Serializable {

    /**
     * A fixed serialVersionUID keeps records serialized before a compatible change readable
     * afterwards, instead of failing on an id that was computed anew.
     */
    private static final long serialVersionUID = 1L;

    /**
     * goodsUrl, min_profit, xg_num, shareGoodsUrl, commodity_code and xg_begindate have setters
     * but no getters, so their values can only be read through the fields.
     */
    public String goodsUrl;
    public String min_sell;
    public String min_profit;
    public String copy_good_id;
    public String price_type;
    public String xg_num;
    public String seller_id;
    public String commend_id;
    public String shareGoodsUrl;
    public String goods_id;
    public String commodity_code;
    public String path;
    public String profitMoney;
    public String marketPrice;
    public String is_gold;
    /**
     * The raw number is stored as given, and setIsShowPrice does not check it. isShowPrice() turns
     * it into a boolean.
     */
    public int isShowPrice;
    public String sellingPrice;
    public String shops_price;
    public String cash_back;
    public String shopTitle;
    public String store;
    public String sku_nums;
    public String sell_person;
    public String onseller;
    public String bGooods_id;
    public String zis_special_price;
    public String zbegin_date;
    public String zend_date;
    public String is_xg;
    public String xg_begindate;
    public String xg_enddate;
    public String is_virtual;
    /**
     * Starts false and has no accessor; it is changed only through the field.
     */
    public boolean checked;
    /**
     * Defaults to 0 when nothing assigns it.
     */
    public int is_addcart;
    /**
     * good_name through parent_id have no accessors either; they are read and written only through
     * the fields.
     */
    public String good_name;
    public String good_id;
    public String img_url;
    public String market_price;
    public String sell_price;
    public String good_store;
    public String parent_id;

    /**
     * Setters assign without checks, so null and empty strings are stored as they are.
     */
    public void setGoodsUrl(String goodsUrl) {
        this.goodsUrl = goodsUrl;
    }

    public String getMin_sell() {
        return min_sell;
    }

    public void setMin_sell(String min_sell) {
        this.min_sell = min_sell;
    }

    public void setMin_profit(String min_profit) {
        this.min_profit = min_profit;
    }

    public String getCopy_good_id() {
        return copy_good_id;
    }

    public void setCopy_good_id(String copy_good_id) {
        this.copy_good_id = copy_good_id;
    }

    public String getPrice_type() {
        return price_type;
    }

    public void setPrice_type(String price_type) {
        this.price_type = price_type;
    }

    public void setXg_num(String xg_num) {
        this.xg_num = xg_num;
    }

    public String getSeller_id() {
        return seller_id;
    }

    public void setSeller_id(String seller_id) {
        this.seller_id = seller_id;
    }

    public String getCommend_id() {
        return commend_id;
    }

    public void setCommend_id(String commend_id) {
        this.commend_id = commend_id;
    }

    public void setShareGoodsUrl(String shareGoodsUrl) {
        this.shareGoodsUrl = shareGoodsUrl;
    }

    public String getGoods_id() {
        return goods_id;
    }

    public void setGoods_id(String goods_id) {
        this.goods_id = goods_id;
    }

    public void setCommodity_code(String commodity_code) {
        this.commodity_code = commodity_code;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getProfitMoney() {
        return profitMoney;
    }

    public void setProfitMoney(String profitMoney) {
        this.profitMoney = profitMoney;
    }

    public String getMarketPrice() {
        return marketPrice;
    }

    public void setMarketPrice(String marketPrice) {
        this.marketPrice = marketPrice;
    }

    public String getIs_gold() {
        return is_gold;
    }

    public void setIs_gold(String is_gold) {
        this.is_gold = is_gold;
    }

    public void setIsShowPrice(int isShowPrice) {
        this.isShowPrice = isShowPrice;
    }

    public String getSellingPrice() {
        return sellingPrice;
    }

    public void setSellingPrice(String sellingPrice) {
        this.sellingPrice = sellingPrice;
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

    public String getShopTitle() {
        return shopTitle;
    }

    public void setShopTitle(String shopTitle) {
        this.shopTitle = shopTitle;
    }

    public String getStore() {
        return store;
    }

    public void setStore(String store) {
        this.store = store;
    }

    public String getSku_nums() {
        return sku_nums;
    }

    public void setSku_nums(String sku_nums) {
        this.sku_nums = sku_nums;
    }

    public String getSell_person() {
        return sell_person;
    }

    public void setSell_person(String sell_person) {
        this.sell_person = sell_person;
    }

    public String getOnseller() {
        return onseller;
    }

    public void setOnseller(String onseller) {
        this.onseller = onseller;
    }

    public String getBGooods_id() {
        return bGooods_id;
    }

    public void setBGooods_id(String bGooods_id) {
        this.bGooods_id = bGooods_id;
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

    public void setXg_begindate(String xg_begindate) {
        this.xg_begindate = xg_begindate;
    }

    public String getXg_enddate() {
        return xg_enddate;
    }

    public void setXg_enddate(String xg_enddate) {
        this.xg_enddate = xg_enddate;
    }

    public String getIs_virtual() {
        return is_virtual;
    }

    public void setIs_virtual(String is_virtual) {
        this.is_virtual = is_virtual;
    }

    /**
     * Returns true only when the field is exactly 1. A 0, which is the default when nothing sets
     * the field, or any other number hides the price. The method and the int field share a name,
     * which Java allows because fields and methods are looked up separately.
     */
    public boolean isShowPrice() {
        return isShowPrice == 1;
    }
}
