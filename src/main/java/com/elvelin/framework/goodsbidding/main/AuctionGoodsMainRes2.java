/*
 * Response body for the bidding goods request; the view model shows either the today list or the
 * tomorrow list, depending on the today filter flag.
 */
package com.elvelin.framework.goodsbidding.main;

import com.elvelin.framework.goodsbidding.entity.AuctionGoodsEntity3;
import com.elvelin.framework.http.BaseResponse;

import java.io.Serializable;
import java.util.List;

public class AuctionGoodsMainRes2 extends BaseResponse {

    public Data Data;

    public static class Data implements Serializable {
        public List<AuctionGoodsEntity3> todayBiddingGoodsList;
        public List<AuctionGoodsEntity3> tomorrowBiddingGoodsList;
    }
}
