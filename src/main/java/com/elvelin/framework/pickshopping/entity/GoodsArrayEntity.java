package com.elvelin.framework.pickshopping.entity;

import java.io.Serializable;

/**
 * One spec of ordered goods: the spec name, the goods number and the chosen value.
 */
public class GoodsArrayEntity implements Serializable {

    private static final long serialVersionUID = 1L;

    private String name;
    private String goodsno;
    private String value;

    public void setName(String name) {
        this.name = name;
    }

    public void setGoodsno(String goodsno) {
        this.goodsno = goodsno;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
