/*
 * Adapter item of type 2 that holds two entities shown as one row. A null entity shows as an empty
 * card.
 */
package com.elvelin.framework.goodsbidding.main;

import com.elvelin.framework.goodsbidding.entity.AuctionGoodsEntity2;

public class PriceItemPair implements AuctionGoodsMainAdapter.Item {
    AuctionGoodsEntity2 first;
    AuctionGoodsEntity2 second;

    public PriceItemPair(AuctionGoodsEntity2 first, AuctionGoodsEntity2 second) {
        this.first = first;
        this.second = second;
    }

    @Override
    public boolean areContentsTheSame(AuctionGoodsMainAdapter.Item item) {
        // Reports the same content only when compared with itself.
        return this==item;
    }

    @Override
    public int getType() {
        return 2;
    }
}
