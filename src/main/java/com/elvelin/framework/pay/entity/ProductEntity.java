/*
 * Serializable holder of a product's image, name, spec, prices and quantity, all kept as strings.
 */
package com.elvelin.framework.pay.entity;

import java.io.Serializable;

/**
 * 付款结果页的商品
 */
public class ProductEntity implements Serializable {
    public String img;
    public String name;
    public String spec;
    public String cost_price;
    public String market_price;
    public String goods_nums;
}
