package com.elvelin.framework.pickshopping.entity;

import java.io.Serializable;

/**
 * One spec of a product: 规格名 and 规格值.
 */
public class SkuTypeEntity implements Serializable {

    private static final long serialVersionUID = 1L;

    public String name;
    public String value;
}
