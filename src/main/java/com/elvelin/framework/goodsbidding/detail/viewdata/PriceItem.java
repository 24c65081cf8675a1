/*
 * Price row that pairs a fixed-price flag with the price text.
 */
package com.elvelin.framework.goodsbidding.detail.viewdata;

/**
 * 商品价格栏目
 */
public class PriceItem implements AutionGoodsDetailViewData {

    public boolean fixedPrice;   //是否有一口价

    public String price;         //价格

    public PriceItem(boolean fixedPrice, String price) {
        this.fixedPrice = fixedPrice;
        this.price = price;
    }

    @Override
    public boolean areContentTheSame(AutionGoodsDetailViewData newData) {
        // Unchanged only when both the flag and the price string match. This row's price must be
        // non-null, or equals throws.
        return (newData instanceof PriceItem) && fixedPrice == ((PriceItem) newData).fixedPrice && price.equals(((PriceItem) newData).price);
    }


    @Override
    public int getViewType() {
        return TYPE_PRICE;
    }
}
