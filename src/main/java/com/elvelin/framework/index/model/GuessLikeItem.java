/*
 * List entry for a recommended goods item, built either from four strings or from a
 * GuessLikeEntity.
 */
package com.elvelin.framework.index.model;

import com.elvelin.framework.http.response.entity.GuessLikeEntity;

public class GuessLikeItem implements AdapterItem {

    public String goodsId;
    public String name;
    public String imageUrl;
    public String price;

    public GuessLikeItem(String goodsId, String name, String imageUrl, String price) {
        this.goodsId = goodsId;
        this.name = name;
        this.imageUrl = imageUrl;
        this.price = price;
    }

    public GuessLikeItem(GuessLikeEntity entity) {
        // cost_price is converted to text through string concatenation.
        this(entity.goods_id, entity.name, entity.img, entity.cost_price + "");
    }

    @Override
    public int getType() {
        return 102;
    }

    @Override
    public boolean isRow() {
        // The only AdapterItem in these files that reports false here.
        return false;
    }
}
