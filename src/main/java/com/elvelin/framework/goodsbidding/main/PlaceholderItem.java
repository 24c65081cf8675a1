/*
 * Adapter item of type 3 with no data. It reports the same content when compared against any item.
 */
package com.elvelin.framework.goodsbidding.main;

public class PlaceholderItem implements AuctionGoodsMainAdapter.Item {
    @Override
    public boolean areContentsTheSame(AuctionGoodsMainAdapter.Item item) {
        return true;
    }

    @Override
    public int getType() {
        return 3;
    }
}
