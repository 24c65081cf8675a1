/*
 * Adapter item of type 1 that carries a banner list and fixed display settings. Content equality
 * is decided by the identity of the list.
 */
package com.elvelin.framework.goodsbidding.main;

import java.util.List;

public class BannerItem2 implements AuctionGoodsMainAdapter.Item {
    List<AuctionGoodsMainRes.Banner> banners;
    public float bannerRatio;
    public float bannerRadius;
    public boolean expanded = false;

    public BannerItem2(List<AuctionGoodsMainRes.Banner> banners) {
        this.banners = banners;
        bannerRatio = 2.37f;
        bannerRadius = 12f;
    }

    @Override
    public boolean areContentsTheSame(AuctionGoodsMainAdapter.Item item) {
        if(!(item instanceof BannerItem2)){
            return false;
        }
        // Compares references, so a freshly built list counts as changed content even when its
        // elements are equal.
        return this.banners == ((BannerItem2) item).banners;
    }

    @Override
    public int getType() {
        return 1;
    }
}
