/*
 * Title row with a main title, a subtitle and right-hand text.
 */
package com.elvelin.framework.goodsbidding.detail.viewdata;

/**
 * 商品标题栏目
 */
public class TitleItem implements AutionGoodsDetailViewData {

    public String mainTitle;
    public String subTitle;
    public String rightText;

    public TitleItem(String mainTitle, String subTitle, String rightText) {
        this.mainTitle = mainTitle;
        this.subTitle = subTitle;
        this.rightText = rightText;
    }


    @Override
    public boolean areContentTheSame(AutionGoodsDetailViewData newData) {
        // All three strings are compared by value and must be non-null on this row. Because the
        // checks short-circuit, a mainTitle mismatch skips the rest, so a null subTitle only
        // throws once the main titles match.
        return (newData instanceof TitleItem) && mainTitle.equals(((TitleItem) newData).mainTitle)
                && subTitle.equals(((TitleItem) newData).subTitle) && rightText.equals(((TitleItem) newData).rightText);
    }


    @Override
    public int getViewType() {
        return TYPE_TITLE;
    }
}
