/*
 * Builds a get_ad_list JSON body under ActionName for a single seller id.
 */
package com.elvelin.framework.repository.bean.request;

import org.json.JSONException;
import org.json.JSONObject;

public class GetToolsRequest implements Jsonizable {

    final String sellerId;

    public GetToolsRequest(String sellerId) {
        this.sellerId = sellerId;
    }

    @Override
    public String getJson() {
        JSONObject jb = new JSONObject();
        try {
            jb.put("ActionName", "get_ad_list");
            jb.put("seller_id", sellerId);
            // type is always the string "65", never a number, whatever seller id is passed.
            jb.put("type", "65");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jb.toString();
    }
}
