/*
 * Adapter item of type 4 that wraps one goods entity along with a pinned flag.
 */
package com.elvelin.framework.goodsbidding.main;

import com.elvelin.framework.goodsbidding.entity.AuctionGoodsEntity3;

public class GoodsEntity3Item implements AuctionGoodsMainAdapter.Item {
    AuctionGoodsEntity3 goods;
    boolean pinned;
    public GoodsEntity3Item(AuctionGoodsEntity3 goods, boolean pinned) {
        this.goods = goods;
        this.pinned = pinned;
    }

    @Override
    public boolean areContentsTheSame(AuctionGoodsMainAdapter.Item item) {
        if(!(item instanceof GoodsEntity3Item)){
            return false;
        }

        // Compares entity references, so a new entity object reports changed content even when its
        // fields match.
        return this.goods == ((GoodsEntity3Item) item).goods;
    }

    @Override
    public int getType() {
        return 4;
    }
}
