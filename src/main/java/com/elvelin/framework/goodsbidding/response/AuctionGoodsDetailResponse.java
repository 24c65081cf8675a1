/*
 * Reply type that carries a single AuctionGoodsDetailEntity in Data next to the BaseResponse
 * fields.
 */
package com.elvelin.framework.goodsbidding.response;

import com.elvelin.framework.goodsbidding.entity.AuctionGoodsDetailEntity;
import com.elvelin.framework.http.BaseResponse;

public class AuctionGoodsDetailResponse extends BaseResponse {
    public AuctionGoodsDetailEntity Data;
}
