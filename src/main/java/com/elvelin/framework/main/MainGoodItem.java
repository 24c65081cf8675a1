/*
 * Adds price, market price, monthly price and image URL getters, all strings, to MainItem.
 */
package com.elvelin.framework.main;

public interface MainGoodItem extends MainItem {
    @Override
    String getName();

    String getPrice();

    String getMarketPrice();

    String getMonthPrice();

    String getImgUrl();
}
