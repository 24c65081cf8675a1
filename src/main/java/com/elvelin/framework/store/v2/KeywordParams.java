package com.elvelin.framework.store.v2;

import java.io.Serializable;

/**
 * Every field may be null. KeywordActivity fills only those present as intent extras.
 */
public class KeywordParams implements Serializable {
    /*
    goodsid	商品ID
    products_id	商品组ID
    temp_shop_code	门店编号
     */
    public String goodsid;
    public String products_id;
    public String temp_shop_code;
}
