/*
 * Serializable goods detail record: identifiers, with prices and times held as strings, photos
 * grouped by category, image URLs and the raw check items.
 */
package com.elvelin.framework.goodsbidding.entity;

import java.io.Serializable;
import java.util.List;

public class AuctionGoodsDetailEntity implements Serializable {
    public String goodsId;

    public String goodsName;
    public long productId;

    public String currPrice;
    /**
     * Starts as "0" rather than null.
     */
    public String bidPrice = "0"; //上一次出价价格
    public String etime;
    public String btime;
    public int isFixedPrice;
    public String level;
    public String auctionId;
    public List<PhotoItem> photoItem;
    public List<String> imgurl;
    public String remark;
    /**
     * Same item type that CheckReportItem groups by category.
     */
    public List<AuctionGoodsCheckItemEntity> checkItem;
    //第三方详情页地址
    public String imgDescUrl;
    //黑白机状态
    public int isBlackWhite;
    //参考价格
    public String mamarket_price;
    public String priceMarkupLower;
    public String priceMarkupHigh;
    public String yngGoodsId;

    /**
     * A category name with its list of image strings.
     */
    public static class PhotoItem implements Serializable {
        public String CategoryName;

        public List<String> imgList;
    }
}
