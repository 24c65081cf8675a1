package com.elvelin.framework.goodsbidding.entity;

import java.util.List;

public class AuctionGoodsEntity3 extends AuctionGoodsEntity2 {
    public int levelSort;//1、3C 2、靓机 3、95新 4、9成新 5、次新
    public String level;//成色 leveSort相同时比较level 降序
    public int auctionNum;//0-不显示 1、热门 显示
    public String goodLabels; //商品标签
    public List<String> labelList;
    /**
     * currPrice, etime and btime are added here; AuctionGoodsEntity2 does not declare them.
     */
    public String currPrice;
    public String etime;//截止时间
    public String btime;//开始时间
}
