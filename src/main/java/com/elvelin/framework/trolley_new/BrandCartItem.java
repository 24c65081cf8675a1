/*
 * Adapter row that pairs one cart product with the brand it belongs to, reported to the list
 * adapter under view type 33.
 */
package com.elvelin.framework.trolley_new;

import com.elvelin.framework.index.model.AdapterItem;

public class BrandCartItem implements AdapterItem {
    public BrandCartItem(BrandProducts brand, CartProduct product) {
        this.brand = brand;
        this.product = product;
    }

    public BrandProducts brand;
    public CartProduct product;

    @Override
    public int getType() {
        return 33;
    }

    @Override
    public boolean isRow() {
        return true;
    }
}
