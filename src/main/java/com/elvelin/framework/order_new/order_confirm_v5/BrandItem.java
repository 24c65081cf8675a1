/*
 * A list row for a brand header that points at its BrandCart; type 32 makes the adapter inflate
 * the brand layout and use BrandVH.
 */
package com.elvelin.framework.order_new.order_confirm_v5;

import com.elvelin.framework.index.model.AdapterItem;

public class BrandItem implements AdapterItem
{
    public BrandCart brandData;

    public BrandItem(BrandCart brandCart)
    {
        brandData = brandCart;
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
