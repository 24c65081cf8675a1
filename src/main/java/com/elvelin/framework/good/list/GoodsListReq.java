/*
 * Carries the parameters of one goods list request as a Serializable object whose fields are
 * copied unchanged from the constructor. goodAction is the same for every instance, and
 * GoodsListNewViewModel fills the other fields with 20 rows and the page number as offset.
 */
package com.elvelin.framework.good.list;

import java.io.Serializable;

public class GoodsListReq implements Serializable{
    /**
     * The same value in every request; the constructor does not set it.
     */
    public String goodAction ="get_goods_list_all";

    public String seller_id;
    public int sort;
    public int rows;
    public int offset;
    public String brand_id;
    public String brand_type_id;
    public String vendor_id;
    public String goods_id;
    public String keyword;
    public int search_type;
    public String screen_id;
    public String min_price;
    public String max_price;

    /**
     * Each argument is stored in the field of the same name.
     */
    public GoodsListReq(String seller_id, int sort, int rows, int offset, String brand_id, String brand_type_id, String vendor_id, String goods_id, String keyword, int search_type, String screen_id, String min_price, String max_price) {
        this.seller_id = seller_id;
        this.sort = sort;
        this.rows = rows;
        this.offset = offset;
        this.brand_id = brand_id;
        this.brand_type_id = brand_type_id;
        this.vendor_id = vendor_id;
        this.goods_id = goods_id;
        this.keyword = keyword;
        this.search_type = search_type;
        this.screen_id = screen_id;
        this.min_price = min_price;
        this.max_price = max_price;
    }
}
