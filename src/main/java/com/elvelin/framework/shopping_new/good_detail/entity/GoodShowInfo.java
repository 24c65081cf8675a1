/*
 * Immutable holder that bundles a GoodsEntity, a product id, a groupon flag, a vendor id and a
 * QuickSalePart; every field is final and set once in the constructor.
 */
package com.elvelin.framework.shopping_new.good_detail.entity;

import com.elvelin.framework.pickshopping.ui.v2.entity.GoodsEntity;
import com.elvelin.framework.repository.bean.local.QuickSalePart;

import java.io.Serializable;

/**
 * 商品数据model
 */
public class GoodShowInfo implements Serializable {

    /**
     * Serializing this object also serializes goodsEntity and quickSalePart. If either type is not
     * Serializable, writing it throws NotSerializableException.
     */
    public final GoodsEntity goodsEntity;

    public final long productId;

    public final boolean isGrouponGoods;

    public final String vendorId;

    public final QuickSalePart quickSalePart;

    public GoodShowInfo(GoodsEntity goodsEntity, long productId, boolean isGrouponGoods, String vendorId, QuickSalePart quickSalePart) {
        this.goodsEntity = goodsEntity;
        this.productId = productId;
        this.isGrouponGoods = isGrouponGoods;
        this.vendorId = vendorId;
        this.quickSalePart = quickSalePart;
    }
}
