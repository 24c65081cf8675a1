/*
 * Reply type for the goods list; AuctionGoodsListActivity parses it through GsonUtils and checks
 * the inherited Code before reading Data.
 */
package com.elvelin.framework.goodsbidding.response;

import com.elvelin.framework.goodsbidding.entity.AuctionGoodsEntity;
import com.elvelin.framework.http.BaseResponse;

import java.util.List;

public class AuctionGoodsResponse extends BaseResponse {
    public List<AuctionGoodsEntity> Data;
}
