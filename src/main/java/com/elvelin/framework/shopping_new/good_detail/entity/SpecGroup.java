/*
 * Groups a goods image, a product list and a ShowEntity; the references are final, but the product
 * list is stored as given, not copied.
 */
package com.elvelin.framework.shopping_new.good_detail.entity;

import com.elvelin.framework.pickshopping.ui.v2.entity.ProductEntity;
import com.elvelin.framework.pickshopping.entity.ShowEntity;

import java.util.List;

/**
 * 规格类型分组，包括其下的产品
 */
public class SpecGroup {

    public final String goodsImage;

    public final List<ProductEntity> products;

    public final ShowEntity show;

    public SpecGroup(String goodsImage, List<ProductEntity> products, ShowEntity show) {
        this.goodsImage = goodsImage;
        this.products = products;
        this.show = show;
    }

    /**
     * True only when the list is non-empty and its first product's vendor_id equals "23". A null
     * vendor_id gives false because equals is called on the literal.
     */
    public boolean isSpecialVendor() {
        return products != null && products.size() > 0 && ("23".equals(products.get(0).vendor_id));
    }
}
