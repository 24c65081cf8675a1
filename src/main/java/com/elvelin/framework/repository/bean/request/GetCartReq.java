/*
 * Builds a one-user JSON request string for a fixed cart action through getJson.
 */
package com.elvelin.framework.repository.bean.request;

import org.json.JSONException;
import org.json.JSONObject;

public class GetCartReq implements Jsonizable {

    final String sellerId;

    public GetCartReq(String sellerId) {
        this.sellerId = sellerId;
    }

    @Override
    public String getJson() {
        JSONObject obj = new JSONObject();
        try {
            obj.put("orderAction","getcart_prostage_info_v7");
            // The seller id passed to the constructor goes out under the key user_id, not
            // seller_id.
            obj.put("user_id",sellerId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return obj.toString();
    }
}
