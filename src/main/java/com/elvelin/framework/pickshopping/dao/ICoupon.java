/*
 * Exposes a coupon's numeric id and its price as a string.
 */
package com.elvelin.framework.pickshopping.dao;

public interface ICoupon {
    long getCoupon_id();

    String getPrice();
}
