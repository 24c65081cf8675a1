/*
 * Adapter row for a brand's header that holds only the brand and reports view type 32, one below
 * the product row.
 */
package com.elvelin.framework.trolley_new;

import com.elvelin.framework.index.model.AdapterItem;

public class BrandHeaderItem implements AdapterItem {
    public BrandProducts brand;

    public BrandHeaderItem(BrandProducts brand) {
        this.brand = brand;
    }

    @Override
    public int getType() {
        return 32;
    }

    @Override
    public boolean isRow() {
        return true;
    }
}
