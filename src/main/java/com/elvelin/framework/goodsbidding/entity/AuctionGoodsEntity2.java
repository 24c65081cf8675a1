/*
 * Serializable listing card data: a name, one image string, prices, an activation status and a
 * list of coupons.
 */
package com.elvelin.framework.goodsbidding.entity;

import java.io.Serializable;
import java.util.List;

public class AuctionGoodsEntity2 implements Serializable {
    public String goodsName;//商品名称
    public String imgurl;  //商品图片
    public String auctionId;//竞拍ID

    public String expectedPrice;
    public String market_price;
    public int activateStatus; //0还未激活 1已经激活
    public List<Coupon> couponList;
    /**
     * Coupon amount and threshold, both kept as strings.
     */
    public static class Coupon implements Serializable {
        public String amount;//金额
        public String meet_amount;  //满多少元返
    }
}
