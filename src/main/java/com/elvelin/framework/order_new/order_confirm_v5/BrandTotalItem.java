/*
 * A list row that closes a brand's section; type 34 selects the total layout, where BrandTotalVH
 * shows the brand's sums and its remark.
 */
package com.elvelin.framework.order_new.order_confirm_v5;

import com.elvelin.framework.index.model.AdapterItem;

class BrandTotalItem implements AdapterItem {

    public BrandCart brandData;

    public BrandTotalItem(BrandCart brandCart)
    {
        brandData = brandCart;
    }

    @Override
    public int getType() {
        return 34;
    }

    @Override
    public boolean isRow() {
        return true;
    }
}
