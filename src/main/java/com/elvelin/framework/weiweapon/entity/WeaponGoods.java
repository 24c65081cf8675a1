/*
 * A plain serializable bean. All three values are strings, including the on-sale flag, so that
 * flag must be compared as text ("0"), not as a number.
 */
package com.elvelin.framework.weiweapon.entity;

import java.io.Serializable;

/**
 * 微武器文案里的一件可上架商品：商品id、图片和是否已上架（"0" 为未上架）。
 */
public class WeaponGoods implements Serializable {

    /**
     * Fixed so that Java serialization still reads instances written before compatible field
     * changes.
     */
    private static final long serialVersionUID = 1L;

    private String goodId;
    private String imgUrl;
    private String onSell;

    public String getGoodId() {
        return goodId;
    }

    public void setGoodId(String goodId) {
        this.goodId = goodId;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getOnSell() {
        return onSell;
    }

    public void setOnSell(String onSell) {
        this.onSell = onSell;
    }
}
