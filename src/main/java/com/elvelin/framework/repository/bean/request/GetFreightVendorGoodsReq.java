/*
 * Collects a user id, a list of goods entities and an address entity into public fields, and hands
 * the whole object to a Gson helper to produce the request JSON. Nothing is checked or copied when
 * the object is built.
 */
package com.elvelin.framework.repository.bean.request;

import com.elvelin.framework.shopping_new.order_comfirm.entity.FreightVendorAreaEntity;
import com.elvelin.framework.shopping_new.order_comfirm.entity.FreightVendorGoodsEntity;
import com.elvelin.framework.util.GsonUtils;

import java.util.List;

/**
 *
 * 获取商家运费商品信息
 */
public class GetFreightVendorGoodsReq implements Jsonizable {
    /**
     * 接口
     * */
    public String addressAction = "get_FreightVendorGoods";
    /**
     * 用户 ID
     * */
    public String seller_id;
    /**
     * 商品列表
     * */
    public List<FreightVendorGoodsEntity> goods;
    /**
     * 用户地址信息
     * */
    public FreightVendorAreaEntity area;

    public GetFreightVendorGoodsReq(String id, List<FreightVendorGoodsEntity> list, FreightVendorAreaEntity a) {
        this.seller_id = id;
        this.goods = list;
        this.area = a;
    }


    @Override
    public String getJson() {
        // All the serializing is left to GsonUtils.toJson2, so every field of this object,
        // including addressAction, is part of what that helper receives.
        return GsonUtils.toJson2(this);
    }
}
