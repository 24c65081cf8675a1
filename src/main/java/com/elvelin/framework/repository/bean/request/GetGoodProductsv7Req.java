/*
 * Builds a JSON goods-seller request for one good, with a string seller id, an empty shop code and
 * an optional vendor id.
 */
package com.elvelin.framework.repository.bean.request;

import com.elvelin.framework.util.StringUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class GetGoodProductsv7Req implements Jsonizable {

    final String sellerId;
    final String goodId;
    final String vendorId;
    public GetGoodProductsv7Req(String sellerId, String goodId, String vendor_id) {
        this.sellerId = sellerId;
        this.goodId = goodId;
        this.vendorId = vendor_id;
    }

    @Override
    public String getJson() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("goodAction", "get_goodseller_infov7");
            jsonObject.put("seller_id", sellerId);
            jsonObject.put("goodid",goodId);
            // The shop code is not a constructor argument. The key is always sent with an empty
            // string.
            jsonObject.put("shopcode", "");
            // vendor_id is added only when StringUtils.isEmpty rejects it, so an empty id leaves
            // the key out entirely.
            if (!StringUtils.isEmpty(vendorId)) {
                jsonObject.put("vendor_id", vendorId);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }
}
