/*
 * Builds a JSON goods-detail request with an always-empty shop code, plus a vendor id and a
 * flash-sale id that are each sent only when non-empty.
 */
package com.elvelin.framework.repository.bean.request;

import com.elvelin.framework.util.StringUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class GetGoodsDetailV7Req implements Jsonizable {

    final String sellerId;
    final String goodId;
    final String vendorId;
    /*秒杀ID*/
    final String quickSaleId;
    /**
     * There is no shop code argument, unlike the other detail request. Its key is filled with ""
     * in getJson.
     */
    public GetGoodsDetailV7Req(String sellerId, String goodId, String vendor_id, String quick_sale_id) {
        this.sellerId = sellerId;
        this.goodId = goodId;
        this.vendorId = vendor_id;
        this.quickSaleId = quick_sale_id;

    }

    @Override
    public String getJson() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("goodAction", "get_goods_infov7");
            jsonObject.put("seller_id", sellerId);
            jsonObject.put("goods_id", goodId);
            // Always sends shopcode as an empty string rather than leaving the key out.
            jsonObject.put("shopcode", "");
            // The two optional keys are checked on their own, so either one, both or neither may
            // appear.
            if (!StringUtils.isEmpty(vendorId)) {
                jsonObject.put("vendor_id", vendorId);
            }
            if(StringUtils.isNotEmpty(quickSaleId)){
                jsonObject.put("seckill_id", quickSaleId);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }
}
