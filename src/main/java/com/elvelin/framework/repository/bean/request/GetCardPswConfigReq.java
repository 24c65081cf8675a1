/*
 * Turns three constructor values and a fixed action name into a JSON request string through
 * getJson.
 */
package com.elvelin.framework.repository.bean.request;

import org.json.JSONException;
import org.json.JSONObject;

public class GetCardPswConfigReq implements Jsonizable {

    final String sellerId;
    final long productId;
    final int num;

    public GetCardPswConfigReq(String sellerId, long productId, int num) {
        this.sellerId = sellerId;
        this.productId = productId;
        this.num = num;
    }

    /**
     * Each call builds a new JSONObject, so repeated calls give the same text as long as the final
     * fields are unchanged.
     */
    @Override
    public String getJson() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("ActionName", "get_recharge_cardinfo");
            jsonObject.put("seller_id", sellerId);
            jsonObject.put("product_id", productId);
            jsonObject.put("card_num", num);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }
}
