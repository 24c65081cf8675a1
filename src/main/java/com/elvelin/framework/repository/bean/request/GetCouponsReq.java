/*
 * Builds a JSON coupon request for a seller and a list of product ids, adding the goods id only
 * when there is one.
 */
package com.elvelin.framework.repository.bean.request;

import com.elvelin.framework.util.StringUtils;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetCouponsReq implements Jsonizable {

    final String sellerId;
    final List<Long> productIds;
    final String YOUId;

    public GetCouponsReq(String sellerId, List<Long> productIds,String YOUId) {
        this.sellerId = sellerId;
        this.productIds = productIds;
        this.YOUId = YOUId;
    }

    @Override
    public String getJson() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("CouponsAction", "get_goods_couponcenter");
            jsonObject.put("seller_id", sellerId);
            // The id list is wrapped as a JSON array. For example, the ids 101 and 202 become
            // "product_Ids":[101,202].
            jsonObject.put("product_Ids", new JSONArray(productIds));
            // The yngGoodsId key is added only when StringUtils.isNotEmpty accepts YOUId.
            // Otherwise the key is left out of the JSON.
            if (StringUtils.isNotEmpty(YOUId)) {
                jsonObject.put("yngGoodsId", YOUId);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }
}
