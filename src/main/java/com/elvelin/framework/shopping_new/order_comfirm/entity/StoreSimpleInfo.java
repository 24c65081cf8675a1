/*
 * Serializable pair of city name and shop code that identifies a store. It is built either from
 * the two values or from a same-city shop entry.
 */
package com.elvelin.framework.shopping_new.order_comfirm.entity;

import com.elvelin.framework.pickshopping.ui.v2.response.ShopsInSameCityResponse;

import java.io.Serializable;

public class StoreSimpleInfo implements Serializable {
    public String cityName;
    public String shopCode;

    public StoreSimpleInfo(String cityName, String shopCode) {
        this.cityName = cityName;
        this.shopCode = shopCode;
    }

    /**
     * Copies only the city and the shop code; shop must be non-null.
     */
    public StoreSimpleInfo(ShopsInSameCityResponse.Shop shop) {
        this.cityName = shop.cityName;
        this.shopCode = shop.shop_code;
    }
}
