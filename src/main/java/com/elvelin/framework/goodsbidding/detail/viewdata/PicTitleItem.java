/*
 * Heading row for the picture detail section, holding one title string.
 */
package com.elvelin.framework.goodsbidding.detail.viewdata;

public class PicTitleItem implements AutionGoodsDetailViewData {

    public String title;

    public PicTitleItem(String title) {
        this.title = title;
    }

    @Override
    public boolean areContentTheSame(AutionGoodsDetailViewData newData) {
        // Compares titles by value. This row's title must be non-null, or the call throws.
        return newData instanceof PicTitleItem && title.equals(((PicTitleItem) newData).title);
    }

    @Override
    public int getViewType() {
        return TYPE_PIC_TITLE;
    }
}
