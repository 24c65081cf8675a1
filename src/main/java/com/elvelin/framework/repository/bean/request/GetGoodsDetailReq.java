/*
 * Builds a JSON goods-detail request from seller, goods, shop code and two optional values. The
 * vendor id and the flash-sale id are added only when they are non-empty.
 */
package com.elvelin.framework.repository.bean.request;

import com.elvelin.framework.util.StringUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class GetGoodsDetailReq implements Jsonizable {

    final String sellerId;
    final String goodId;
    final String vendorId;
    final String shopCode;
    final String quickSaleId;
    /**
     * 获取商品详情
     */
    public GetGoodsDetailReq(String sellerId, String goodId, String vendor_id, String quick_sale_id, String shop_code) {
        this.sellerId = sellerId;
        this.goodId = goodId;
        this.vendorId = vendor_id;
        // The constructor takes vendor, flash-sale id and shop code in that order, which differs
        // from the field order, so a call with swapped strings still compiles.
        this.quickSaleId = quick_sale_id;
        this.shopCode = shop_code;
    }

    @Override
    public String getJson() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("goodAction", "get_goods_info");
            jsonObject.put("seller_id", sellerId);
            // The good id is sent as goods_id here, while the goods-seller requests use goodid.
            jsonObject.put("goods_id", goodId);
            jsonObject.put("shopcode", shopCode);
            if (!StringUtils.isEmpty(vendorId)) {
                jsonObject.put("vendor_id", vendorId);
            }
            // A blank flash-sale id leaves seckill_id out of the request. For example, passing ""
            // gives JSON with no seckill_id key.
            if(StringUtils.isNotEmpty(quickSaleId)){
                /* 秒杀ID */
                jsonObject.put("seckill_id", quickSaleId);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }
}
