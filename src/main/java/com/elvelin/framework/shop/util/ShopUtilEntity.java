/*
 * Serializable bean that holds a shop link, a product link, a produbasecturl string and a phone
 * number as plain strings. It has getters, setters and a toString that prints all four.
 */
package com.elvelin.framework.shop.util;

import java.io.Serializable;

/*
 * 店铺工具实体类
 */
public class ShopUtilEntity implements Serializable {

    /**
     * Fixed at 1 so that serialized instances stay readable by this class as long as its fields
     * stay compatible.
     */
    private static final long serialVersionUID = 1L;
    String shopurl;//店铺地址链接
    String producturl;//商品地址链接
    String produbasecturl;
    String phone;//电话

    public String getShopurl() {
        return shopurl;
    }

    public void setShopurl(String shopurl) {
        this.shopurl = shopurl;
    }

    public String getProducturl() {
        return producturl;
    }

    public void setProducturl(String producturl) {
        this.producturl = producturl;
    }

    public String getProdubasecturl() {
        return produbasecturl;
    }

    public void setProdubasecturl(String produbasecturl) {
        this.produbasecturl = produbasecturl;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    @Override
    public String toString() {
        return "ShopUtilEntity [shopurl=" + shopurl + ", producturl="
                + producturl + ", produbasecturl=" + produbasecturl
                + ", phone=" + phone + "]";
    }

}
