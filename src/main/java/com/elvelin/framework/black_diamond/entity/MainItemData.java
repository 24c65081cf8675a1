/*
 * A bill detail list item that wraps one ContentItemData amount with optional extra text and
 * always reports type 0.
 */
package com.elvelin.framework.black_diamond.entity;

import java.io.Serializable;

public class MainItemData implements BillContentDetailItemData, Serializable {
    public ContentItemData stateAmount;
    public String extra;

    public MainItemData(ContentItemData stateAmount) {
        this.stateAmount = stateAmount;
    }

    public MainItemData(ContentItemData stateAmount, String extra) {
        this.stateAmount = stateAmount;
        this.extra = extra;
    }

    @Override
    public int getType() {
        // 0 is the same value as CURRENT.
        return 0;
    }
}
