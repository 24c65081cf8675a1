/*
 * One cart line: a Product with its cart id, quantity, selection flag and gift marker. It is
 * Serializable so ChangeCartCountDialog can carry it in fragment arguments, and BrandProducts
 * reads its count, checked flag and product to build summaries.
 */
package com.elvelin.framework.trolley_new;

import java.io.Serializable;

public class CartProduct implements Serializable {
    public Product product;
    /**
     * 购物车 id
     */
    public String cartId;
    public String priceLess;
    /**
     * 购买数量
     */
    public int count;
    /**
     * 加购赠品
     */
    public boolean isGift;
    /**
     * 选中标志
     */
    public boolean checked;

    public CartProduct(Product product,
                       String cartId,
                       String priceLess,
                       int count,
                       boolean checked) {
        // This shorter constructor always sets isGift to false.
        this(product, cartId, priceLess, count, false, checked);
    }


    public CartProduct(Product product,
                       String cartId,
                       String priceLess,
                       int count,
                       boolean isAddGiftProduct,
                       boolean checked) {
        this.product = product;
        this.cartId = cartId;
        this.priceLess = priceLess;
        this.count = count;
        isGift = isAddGiftProduct;
        this.checked = checked;
    }
}
