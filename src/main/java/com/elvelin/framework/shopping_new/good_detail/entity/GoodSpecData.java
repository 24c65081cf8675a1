/*
 * Turns a SpecInfoEntity into spec data with no nulls where callers read it: showEntity, its spec
 * list and products are always non-null, while image may be null. getProductsId reads the product
 * list to build the id string.
 */
package com.elvelin.framework.shopping_new.good_detail.entity;

import android.text.TextUtils;

import com.elvelin.framework.pickshopping.entity.ShowEntity;
import com.elvelin.framework.pickshopping.ui.v2.entity.ProductEntity;
import com.elvelin.framework.pickshopping.ui.v2.entity.SpecInfoEntity;
import com.elvelin.framework.util.GsonUtils;
import com.elvelin.framework.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 商品规格数据：规格图、可选规格（show）及其下的全部产品
 */
public class GoodSpecData {

    public final String image;

    public final ShowEntity showEntity;

    public final List<ProductEntity> products;

    public GoodSpecData(SpecInfoEntity info) {
        this.image = info.good != null ? info.good.img : null;
        // An empty or null show string skips parsing, and a parse that yields null also falls back
        // to a new, empty ShowEntity below.
        ShowEntity show = TextUtils.isEmpty(info.show) ? null : GsonUtils.fromJson(info.show, ShowEntity.class);
        this.showEntity = show != null ? show : new ShowEntity();
        if (this.showEntity.spec == null) {
            this.showEntity.spec = new ArrayList<>();
        }
        this.products = info.products != null ? info.products : new ArrayList<ProductEntity>();
    }

    /**
     * 全部产品id，以逗号分隔
     */
    public String getProductsId() {
        // Ids keep the order of products.
        List<Long> ids = new ArrayList<>(products.size());
        for (ProductEntity product : products) {
            ids.add(product.id);
        }
        return StringUtils.join(ids, ',');
    }
}
