/*
 * A list row for one product in the cart; type 33 leads the adapter to the product layout and to
 * CartProductVH, which shows the image, name, spec, price and count.
 */
package com.elvelin.framework.order_new.order_confirm_v5;

import com.elvelin.framework.index.model.AdapterItem;
import com.elvelin.framework.trolley_new.CartProduct;

public class CartProductItem implements AdapterItem {
    public CartProduct cartProduct;

    public CartProductItem(CartProduct cartProduct)
    {
        this.cartProduct = cartProduct;
    }

    @Override
    public int getType() {
        return 33;
    }

    @Override
    public boolean isRow() {
        return true;
    }
}
