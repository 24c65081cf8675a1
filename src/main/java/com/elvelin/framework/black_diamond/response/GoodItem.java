/*
 * Plain serializable product record shared by the bill responses' goodsarr lists.
 */
package com.elvelin.framework.black_diamond.response;

import java.io.Serializable;

/**
 * 我的黑钻卡模块的商品信息
 */
public class GoodItem implements Serializable {
    public String goodsname;//商品名
    public String goodsno;//商品编号
    public String orderid;//订单ID
}
