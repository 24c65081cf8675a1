/*
 * Bid-record row wrapping a list of offer-price entries, reported as TYPE_OFFER_PRICE_RECORD.
 */
package com.elvelin.framework.goodsbidding.detail.viewdata;

import com.elvelin.framework.goodsbidding.entity.AuctionOfferPriceEntity;

import java.util.List;

public class OfferPriceItem implements AutionGoodsDetailViewData{

    public List<AuctionOfferPriceEntity> offerPrices;

    public OfferPriceItem(List<AuctionOfferPriceEntity> offerPrices) {
        this.offerPrices = offerPrices;
    }

    @Override
    public boolean areContentTheSame(AutionGoodsDetailViewData newData) {
        // Reference comparison of the lists: only the same list instance counts as unchanged, so
        // edits made inside that list are not detected.
        return newData instanceof OfferPriceItem && offerPrices == ((OfferPriceItem) newData).offerPrices;
    }


    @Override
    public int getViewType() {
        return TYPE_OFFER_PRICE_RECORD;
    }
}
