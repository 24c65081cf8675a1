/*
 * Pairs a product's GoodsDetailEntity with its ProductInfoV7Entity in one serializable wrapper.
 */
package com.elvelin.framework.pickshopping.ui.v2.entity;

import com.elvelin.framework.pickshopping.entity.ProductInfoV7Entity;

import java.io.Serializable;

public class GoodsInfoEntity implements Serializable {
    public GoodsDetailEntity product;
    public ProductInfoV7Entity productDinfo;
}
