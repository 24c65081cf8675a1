/*
 * Request body for get_goods_filter. It carries only the seller id.
 */
package com.elvelin.framework.repository.bean.request;

/**
 * 筛选条件 of the goods lists.
 */
public class ProductListFilterRequest {

    public String goodAction = "get_goods_filter";
    public String seller_id;

    public ProductListFilterRequest(String sellerId) {
        this.seller_id = sellerId;
    }
}
