/*
 * Reply type whose Data holds a list of AuctionOfferPriceEntity records beside the fields
 * inherited from BaseResponse.
 */
package com.elvelin.framework.goodsbidding.response;

import com.elvelin.framework.goodsbidding.entity.AuctionOfferPriceEntity;
import com.elvelin.framework.http.BaseResponse;

import java.util.List;

public class AuctionOfferPriceResponse extends BaseResponse {

    public List<AuctionOfferPriceEntity> Data;
}
