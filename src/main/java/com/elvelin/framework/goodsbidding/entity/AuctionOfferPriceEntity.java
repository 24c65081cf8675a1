/*
 * Serializable bid record, with price and time as strings plus bidder details.
 */
package com.elvelin.framework.goodsbidding.entity;

import java.io.Serializable;

/**
 *
 * 出价记录
 */
public class AuctionOfferPriceEntity implements Serializable {


    public String auctionId;
    public String auctionPrice;
    public String auctionTime;
    public String nick_name;
    public String seller_id;
    /**
     * A boxed Boolean defaulting to false, so it stays non-null unless null is assigned.
     */
    public Boolean isSelf=false;
    /** 出价序号，从 1 开始 */
    public int index;
    /** 最高出价的状态：0 领先，1 得拍 */
    public int state;
}
