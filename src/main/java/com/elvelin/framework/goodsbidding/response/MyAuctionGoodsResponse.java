/*
 * Reply type whose Data holds a list of MyAuctionGoodsEntity records beside the fields inherited
 * from BaseResponse.
 */
package com.elvelin.framework.goodsbidding.response;

import com.elvelin.framework.goodsbidding.entity.MyAuctionGoodsEntity;
import com.elvelin.framework.http.BaseResponse;

import java.util.List;

public class MyAuctionGoodsResponse extends BaseResponse {
    public List<MyAuctionGoodsEntity> Data;
}
