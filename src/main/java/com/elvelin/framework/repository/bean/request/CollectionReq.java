/*
 * Builds favourite-goods requests. Each constructor picks one of the action constants and fills
 * only the fields that action uses, leaving the rest at their defaults.
 */
package com.elvelin.framework.repository.bean.request;

import java.io.Serializable;
import java.util.List;

public class CollectionReq implements Serializable {
    //收藏商品
    public static final String SET_FAVOUR="set_goods_myfavor";
    //取消收藏商品
    public static final String NOT_SET_FAVOUR="set_goods_favor_cancel";
    //获取所有的收藏商品列表
    public static final String GET_FAVOUR="get_goods_favor";
    //设置商品是否置顶
    public static final String SET_FAVOUR_TOP="set_goodsfavor_pinned";
    //设置商品取消置顶
    public static final String SET_FAVOUR_NOT_TOP="set_goodsfavor_pinned_cancel";
    //删除收藏商品（可多个）
    public static final String NOT_SET_FAVOURS="set_goods_favor_multicancel";
    public String seller_id;
    public String GoodsFavorAction;
    public int offset;
    public long products_id;
    public long favor_id;
    public List<Long> favor_ids;

    /**
     * The id argument goes into products_id only for SET_FAVOUR, and into favor_id for any other
     * action. Example: with NOT_SET_FAVOUR and 42, favor_id becomes 42 and products_id stays 0.
     */
    public CollectionReq(String seller_id, long products_id, String goodsFavorAction) {
        this.seller_id = seller_id;
        this.GoodsFavorAction = goodsFavorAction;
        if(SET_FAVOUR.equals(goodsFavorAction)){
            this.products_id = products_id;
        }else {
            this.favor_id = products_id;
        }
    }

    /**
     * Always uses NOT_SET_FAVOURS, the multi-remove action, with the given list of favourite ids.
     */
    public CollectionReq(String seller_id,  List<Long> favor_ids) {
        this.seller_id = seller_id;
        this.GoodsFavorAction = NOT_SET_FAVOURS;
        this.favor_ids = favor_ids;
    }

    /**
     * Always uses GET_FAVOUR with the given offset.
     */
    public CollectionReq(String seller_id, int offset) {
        this.seller_id = seller_id;
        this.GoodsFavorAction = GET_FAVOUR;
        this.offset = offset;
    }
}
