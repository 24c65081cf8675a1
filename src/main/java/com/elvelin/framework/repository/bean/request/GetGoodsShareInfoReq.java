/*
 * Builds a JSON goods-share request from four constructor strings, and puts all four into the JSON
 * with no emptiness checks.
 */
package com.elvelin.framework.repository.bean.request;

import org.json.JSONException;
import org.json.JSONObject;

public class GetGoodsShareInfoReq implements Jsonizable {

    final String sellerId;
    final String goodId;
    final String shopcode;
    final String seckillId;
    public GetGoodsShareInfoReq(String sellerId, String goodId, String shopcode,String seckillId) {
        this.sellerId = sellerId;
        this.goodId = goodId;
        this.shopcode = shopcode;
        this.seckillId = seckillId;
    }

    @Override
    public String getJson() {
        JSONObject jsonObject  = new JSONObject();
        try {
            jsonObject.put("goodAction","get_share_info");
            jsonObject.put("seller_id",sellerId);
            jsonObject.put("goods_id",goodId);
            // Puts the shop code under the key shopcode.
            jsonObject.put("shopcode",shopcode);
            // Unlike the detail requests, the flash-sale id is sent on every call under the
            // camel-case key seckillId, with no emptiness check.
            jsonObject.put("seckillId",seckillId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }
}
