/*
 * Reply type whose Data field holds a list of AuctionGoodsCheckItemEntity records next to the
 * fields inherited from BaseResponse.
 */
package com.elvelin.framework.goodsbidding.response;

import com.elvelin.framework.goodsbidding.entity.AuctionGoodsCheckItemEntity;
import com.elvelin.framework.http.BaseResponse;

import java.util.List;

public class AuctionGoodsCheckItemResponse extends BaseResponse {
    public List<AuctionGoodsCheckItemEntity> Data;
}
