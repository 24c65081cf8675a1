package com.elvelin.framework.shareearn.v2.response.entity;

import java.io.Serializable;

/**
 * A goods that can be shared to earn, with its prices, coupon and average profit.
 */
public class WeaponEntity implements Serializable {
    public String good_id;
    public String weapons_id;
    public String img_url;
    public String title;
    public String sell_price;
    public String market_price;
    public String coupon_amount;
    public double average_profit;

    /**
     * A keyword shown on the share picture.
     */
    public static class KeywordEntity implements Serializable {
        public String key_words;
    }
}
