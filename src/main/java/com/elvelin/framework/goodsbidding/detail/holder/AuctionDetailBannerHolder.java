/*
 * Adapts the auction detail list's banner row to a BannerVH: the constructor wraps the frame in
 * one, and each bind hands it the item's banner list.
 */
package com.elvelin.framework.goodsbidding.detail.holder;

import android.arch.lifecycle.LifecycleOwner;
import android.widget.FrameLayout;

import com.elvelin.framework.good.detail_v3.viewholder.BannerVH;
import com.elvelin.framework.goodsbidding.detail.viewdata.BannerItem2;

public class AuctionDetailBannerHolder extends AuctionGoodsDetailHolder<BannerItem2> {

    BannerVH actualHolder;

    public AuctionDetailBannerHolder(FrameLayout itemView, LifecycleOwner owner) {
        super(itemView);
        // The lifecycle owner is passed on to BannerVH unchanged.
        actualHolder = new BannerVH(itemView, owner  );
    }

    @Override
    public void onData(BannerItem2 d) {
        actualHolder.render(d.banners);
    }
}
