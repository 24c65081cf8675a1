/*
 * Builds a gift lookup as a JSON string with the fixed action "get_goods_gifts", a seller id, a
 * product id and a quantity.
 */
package com.elvelin.framework.repository.bean.request;

import org.json.JSONException;
import org.json.JSONObject;

public class CheckGiftReq implements Jsonizable {

    String sellerId;
    long productId;
    int num;
    public CheckGiftReq(String sellerId, long productId, int num) {
        this.sellerId = sellerId;
        this.productId = productId;
        this.num = num;
    }

    /**
     * A JSONException is only printed, so the returned string may lack later keys. A null seller
     * id leaves the seller_id key out.
     */
    @Override
    public String getJson() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("goodAction","get_goods_gifts");
            jsonObject.put("seller_id",sellerId);
            jsonObject.put("product_id",productId);
            jsonObject.put("num",num);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }
}
