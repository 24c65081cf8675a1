/*
 * Value holder for one option-bar query: the today flag, a sort code and the chosen labels.
 * toString formats all three fields.
 */
package com.elvelin.framework.goodsbidding.main;

import android.support.v4.util.ArraySet;

public class OfferPriceParam {
    boolean today;
    int sort;
    ArraySet<AuctionGoodsMainRes.Label> labels;

    @Override
    public String toString() {
        return "AuctionGoodsMainOfferPriceParam{" +
                "today=" + today +
                ", sort=" + sort +
                ", labels=" + labels +
                '}';
    }
}
