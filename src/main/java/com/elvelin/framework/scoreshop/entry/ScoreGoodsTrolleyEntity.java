/*
 * Serializable trolley line that holds a user, a goods/product reference, a quantity, display
 * data, price fields and vendor details. Every field except integral_type is a String, so numbers
 * such as the quantity, stock and prices are kept as text and must be parsed by whoever uses them.
 * Fields have package access and are reached through plain get/set pairs with no validation.
 * toString renders the whole state for logging.
 */
package com.elvelin.framework.scoreshop.entry;

import java.io.Serializable;

public class ScoreGoodsTrolleyEntity implements Serializable {

	/**
	 * Fixed at 1L, so adding or removing fields keeps older serialized instances readable, but
	 * changing a field's type, for example integral_type from int to String, would make them fail
	 * to deserialize.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * No access modifier, so code outside this package must go through the accessors below.
	 */
	String userid;//用户ID
	String usertype;//用户类型
	String goods_id;//商品
	String products_id;//product信息
	/**
	 * Quantity is stored as text, so a caller converting it, for example Integer.parseInt("3"),
	 * must handle null and non-numeric values itself.
	 */
	String number;//数量
	String products_no;//商品编号
	String products_name;//商品名称
	String imgUrl;//商品图片地址

	/**
	 * These four amounts are strings with no format check, and a setter accepts whatever text it
	 * is given.
	 */
	String zmoney;//现金金额
	String zmoney_integral;//现金金额所得积分
	String zintegral;//积分金额
	String zintegral_money;//积分所需现金

    /**
     * The only primitive field, so an unset value reads as 0, while every other field reads as
     * null until it is set.
     */
    int integral_type;
    /**
     * Stock count is kept as text, like the quantity.
     */
    String  store_nums;
    String spec_array;

    String vendor_id;
    String logo;
    String nick_name;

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

	public String getProducts_no() {
		return products_no;
	}

	public void setProducts_no(String products_no) {
		this.products_no = products_no;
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

	public String getZmoney() {
		return zmoney;
	}

	public void setZmoney(String zmoney) {
		this.zmoney = zmoney;
	}

	public String getZmoney_integral() {
		return zmoney_integral;
	}

	public void setZmoney_integral(String zmoney_integral) {
		this.zmoney_integral = zmoney_integral;
	}

	public String getZintegral() {
		return zintegral;
	}

	public void setZintegral(String zintegral) {
		this.zintegral = zintegral;
	}

	public String getZintegral_money() {
		return zintegral_money;
	}

	public void setZintegral_money(String zintegral_money) {
		this.zintegral_money = zintegral_money;
	}

    public int getIntegral_type() {
        return integral_type;
    }

    public void setIntegral_type(int integral_type) {
        this.integral_type = integral_type;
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

    public String getVendor_id() {
        return vendor_id;
    }

    public void setVendor_id(String vendor_id) {
        this.vendor_id = vendor_id;
    }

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

    /**
     * Concatenates all 21 fields in a fixed order, printing the three price fields right after
     * zintegral_money even though they are declared further down. Unset strings print as null, so
     * a fresh instance with only userid set to "7" yields "ScoreGoodsTrolleyEntity [userid=7,
     * usertype=null, ...".
     */
    @Override
    public String toString() {
        return "ScoreGoodsTrolleyEntity [userid=" + userid + ", usertype="
                + usertype + ", goods_id=" + goods_id + ", products_id="
                + products_id + ", number=" + number + ", products_no="
                + products_no + ", products_name=" + products_name
                + ", imgUrl=" + imgUrl + ", zmoney=" + zmoney
                + ", zmoney_integral=" + zmoney_integral + ", zintegral="
                + zintegral + ", zintegral_money=" + zintegral_money
                + ", market_price=" + market_price + ", sell_price="
                + sell_price + ", cost_price=" + cost_price
                + ", integral_type=" + integral_type + ", store_nums="
                + store_nums + ", spec_array=" + spec_array + ", vendor_id="
                + vendor_id + ", logo=" + logo + ", nick_name=" + nick_name
                + "]";
    }

    /**
     * Declaring these after toString is legal because instance fields are visible throughout the
     * class body whatever their position.
     */
    String market_price;
    String sell_price;
    String cost_price;

    public String getMarket_price() {
        return market_price;
    }

    public void setMarket_price(String market_price) {
        this.market_price = market_price;
    }

    public String getSell_price() {
        return sell_price;
    }

    public void setSell_price(String sell_price) {
        this.sell_price = sell_price;
    }

    public String getCost_price() {
        return cost_price;
    }

    public void setCost_price(String cost_price) {
        this.cost_price = cost_price;
    }

}
