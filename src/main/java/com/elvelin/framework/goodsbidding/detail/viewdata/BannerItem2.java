/*
 * Banner row holding a list of image strings, reported as TYPE_BANNER.
 */
package com.elvelin.framework.goodsbidding.detail.viewdata;

import java.util.List;

public class BannerItem2 implements AutionGoodsDetailViewData{

    public List<String> banners;

    public BannerItem2(List<String> banners) {
        this.banners = banners;
    }

    @Override
    public boolean areContentTheSame(AutionGoodsDetailViewData newData) {
        // Compares list identity, not elements, so an equal but newly built list counts as
        // changed.
        return newData instanceof BannerItem2 && banners == ((BannerItem2) newData).banners;
    }

    @Override
    public int getViewType() {
        return TYPE_BANNER;
    }
}
