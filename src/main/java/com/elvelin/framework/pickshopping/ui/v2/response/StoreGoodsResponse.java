/*
 * Response whose Data is a flat list of store goods, each with two id strings, a name, an image
 * and a price.
 */
package com.elvelin.framework.pickshopping.ui.v2.response;

import com.elvelin.framework.http.BaseResponse;

import java.io.Serializable;
import java.util.List;

public class StoreGoodsResponse extends BaseResponse {
    public List<StoreGood> Data;

    public static class StoreGood implements Serializable {
        public String goods_id;
        public String yng_goods_id;
        public String goods_name;
        public String goodsimg;
        public double price;
    }
}
