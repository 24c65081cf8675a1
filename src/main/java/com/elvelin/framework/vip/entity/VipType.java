/*
 * Prices are doubles; checked is not transient, so a selection travels with the object whenever it
 * is serialized.
 */
package com.elvelin.framework.vip.entity;

import java.io.Serializable;

/**
 * 会员类型：名称、价格和原价；checked 是列表里的选中状态。
 */
public class VipType implements Serializable {

    private static final long serialVersionUID = 1L;

    public String Id;
    public String name;
    public double price;
    public double original_price;
    public boolean checked;
}
