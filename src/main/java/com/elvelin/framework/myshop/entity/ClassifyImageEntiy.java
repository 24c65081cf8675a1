/*
 * Plain serializable data holder for a banner image record, with accessors and no logic or
 * validation. The goods details sit in the nested Model, which is an inner (non-static) class.
 * Each Model is therefore bound to an enclosing ClassifyImageEntiy and is created through one
 * (outer.new Model()), and serializing a Model also writes out that enclosing instance. Object
 * fields stay null until set, int fields 0 and the boolean false.
 */
package com.elvelin.framework.myshop.entity;

import java.io.Serializable;

/**
 * 分类页 banner icon: type picks what a tap opens (url_address or the goods in model).
 */
public class ClassifyImageEntiy implements Serializable {

    /**
     * Fixed so that serialized instances still read back after fields are added or removed;
     * changing it makes previously serialized data unreadable.
     */
    private static final long serialVersionUID = 1L;

    private int id;
    private int goods_id;
    private String url_address;
    private String img_url;
    /**
     * Stays 0 until setType is called, so an unset banner reads as type 0 to whatever branches on
     * it.
     */
    private int type;
    /**
     * Null until setModel is called, so callers of getModel must handle null.
     */
    private Model model;

    public void setId(int id) {
        this.id = id;
    }

    public void setGoods_id(int goods_id) {
        this.goods_id = goods_id;
    }

    public String getUrl_address() {
        return url_address;
    }

    public void setUrl_address(String url_address) {
        this.url_address = url_address;
    }

    public String getImg_url() {
        return img_url;
    }

    public void setImg_url(String img_url) {
        this.img_url = img_url;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public Model getModel() {
        return model;
    }

    public void setModel(Model model) {
        this.model = model;
    }

    /**
     * The goods a banner opens, filled field by field from the banner JSON.
     */
    public class Model implements Serializable {
        /**
         * Model declares no serialVersionUID, so one is computed from its class shape and any
         * field change alters it. Identifiers, counts and prices here are kept as text. A caller
         * does its own arithmetic, e.g. Double.parseDouble(getSell_price()), and must handle null
         * or non-numeric text, which throws NullPointerException or NumberFormatException.
         */
        private String good_id;
        private String good_no;
        private String good_name;
        private String good_store;
        private String img_url;
        private String sell_num;
        private String sell_price;
        private String shops_price;
        private String market_price;
        private String cash_back;
        /**
         * avg_profits, is_gold, zis_special_price, is_xg and is_show_price are ints and read 0
         * when never set.
         */
        private int avg_profits;
        private String sku_nums;
        /**
         * Defaults to false, so a Model built without setOnseller reads as false.
         */
        private boolean onseller;
        private String goods_bid;
        private int is_gold;
        private int zis_special_price;
        /**
         * zbegin_date, zend_date, xg_begindate and xg_enddate are raw text with no parsing or
         * ordering check here, so comparing them as dates needs a parse first.
         */
        private String zbegin_date;
        private String zend_date;
        private int is_xg;
        private int is_show_price;
        private String xg_begindate;
        private String xg_enddate;
        /**
         * Text, unlike the int flags beside it, so test it with String equals rather than a
         * numeric comparison.
         */
        private String is_virtual;
        /**
         * Public with no accessor, so it is read and written directly as model.is_addcart, and it
         * reads 0 until assigned.
         */
        public int is_addcart;

        public String getGood_id() {
            return good_id;
        }

        public void setGood_id(String good_id) {
            this.good_id = good_id;
        }

        public String getGood_no() {
            return good_no;
        }

        public void setGood_no(String good_no) {
            this.good_no = good_no;
        }

        public String getGood_name() {
            return good_name;
        }

        public void setGood_name(String good_name) {
            this.good_name = good_name;
        }

        public String getGood_store() {
            return good_store;
        }

        public void setGood_store(String good_store) {
            this.good_store = good_store;
        }

        public String getImg_url() {
            return img_url;
        }

        public void setImg_url(String img_url) {
            this.img_url = img_url;
        }

        public String getSell_num() {
            return sell_num;
        }

        public void setSell_num(String sell_num) {
            this.sell_num = sell_num;
        }

        public String getSell_price() {
            return sell_price;
        }

        public void setSell_price(String sell_price) {
            this.sell_price = sell_price;
        }

        public String getShops_price() {
            return shops_price;
        }

        public String getMarket_price() {
            return market_price;
        }

        public void setMarket_price(String market_price) {
            this.market_price = market_price;
        }

        public String getCash_back() {
            return cash_back;
        }

        public void setCash_back(String cash_back) {
            this.cash_back = cash_back;
        }

        public int getAvg_profits() {
            return avg_profits;
        }

        public void setAvg_profits(int avg_profits) {
            this.avg_profits = avg_profits;
        }

        public String getSku_nums() {
            return sku_nums;
        }

        public void setSku_nums(String sku_nums) {
            this.sku_nums = sku_nums;
        }

        public boolean isOnseller() {
            return onseller;
        }

        public void setOnseller(boolean onseller) {
            this.onseller = onseller;
        }

        public String getGoods_bid() {
            return goods_bid;
        }

        public void setGoods_bid(String goods_bid) {
            this.goods_bid = goods_bid;
        }

        public int getIs_gold() {
            return is_gold;
        }

        public void setIs_gold(int is_gold) {
            this.is_gold = is_gold;
        }

        public int getZis_special_price() {
            return zis_special_price;
        }

        public void setZis_special_price(int zis_special_price) {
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

        public int getIs_xg() {
            return is_xg;
        }

        public void setIs_xg(int is_xg) {
            this.is_xg = is_xg;
        }

        public int getIs_show_price() {
            return is_show_price;
        }

        public void setIs_show_price(int is_show_price) {
            this.is_show_price = is_show_price;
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

        public String getIs_virtual() {
            return is_virtual;
        }

        public void setIs_virtual(String is_virtual) {
            this.is_virtual = is_virtual;
        }
    }
}
