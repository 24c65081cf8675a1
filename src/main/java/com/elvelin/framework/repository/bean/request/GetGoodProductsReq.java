/*
 * Builds a JSON goods-seller request for one good, with a numeric seller id and a shop code, and
 * the vendor id sent only when present.
 */
package com.elvelin.framework.repository.bean.request;

import com.elvelin.framework.util.StringUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class GetGoodProductsReq implements Jsonizable {

    /**
     * Unlike the sibling requests, the seller id here is an int, so it goes into the JSON as a
     * number.
     */
    final int sellerId;
    final String goodId;
    final String shopCode;
    final String vendorId;

    /**
     * The arguments arrive as vendor and then shop code, the reverse of the field declaration
     * order.
     */
    public GetGoodProductsReq(int sellerId, String goodId,String vendor_id,String shop_code) {
        this.sellerId = sellerId;
        this.goodId = goodId;
        this.vendorId = vendor_id;
        this.shopCode = shop_code;
    }

    @Override
    public String getJson() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("goodAction", "get_goodseller_info");
            jsonObject.put("seller_id", sellerId);
            jsonObject.put("goodid",goodId);
            jsonObject.put("shopcode", shopCode);
            // The vendor_id key is left out whenever StringUtils.isEmpty accepts the vendor id.
            if (!StringUtils.isEmpty(vendorId)) {
                jsonObject.put("vendor_id", vendorId);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

}
