/*
 * Serializable auction listing summary, with string prices and times plus its check items.
 */
package com.elvelin.framework.goodsbidding.entity;

import java.io.Serializable;
import java.util.List;

public class AuctionGoodsEntity implements Serializable {
    public String goodsId;//商品id
    public String goodsName;//商品名称
    public String currPrice;//当前价格
    public String etime;//截止时间
    public String btime;//开始时间
    /**
     * Held as an int here, unlike the String field of the same name in MyAuctionGoodsEntity.
     */
    public int isFixedPrice;//是否19元
    public String level;//成色
    public String auctionId;//竞拍ID
    public String remark;
    public List<AuctionGoodsCheckItemEntity> checkItem;
    //参考价格
    public String mamarket_price;
}
