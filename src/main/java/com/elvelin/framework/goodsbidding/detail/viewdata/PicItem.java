/*
 * Row for one detail picture, identified by its URL string.
 */
package com.elvelin.framework.goodsbidding.detail.viewdata;

public class PicItem implements AutionGoodsDetailViewData{

    public String picUrl;

    public PicItem(String picUrl) {
        this.picUrl = picUrl;
    }

    @Override
    public boolean areContentTheSame(AutionGoodsDetailViewData newData) {
        // Compares URLs by value. A null picUrl on this row throws NullPointerException.
        return newData instanceof PicItem && picUrl.equals(((PicItem) newData).picUrl);
    }

    @Override
    public int getViewType() {
        return TYPE_PIC_ITEM;
    }
}
