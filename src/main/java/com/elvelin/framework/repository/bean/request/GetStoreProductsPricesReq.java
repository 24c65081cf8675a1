/*
 * Builds a get_Price JSON body under YngStoreAction from a numeric seller id, goods ids, product
 * ids and a shop code.
 */
package com.elvelin.framework.repository.bean.request;

import org.json.JSONException;
import org.json.JSONObject;

public class GetStoreProductsPricesReq implements Jsonizable {

    int seller_id;
    String goodIds;
    String productIds;
    String shopCode;

    public GetStoreProductsPricesReq(int seller_id, String goodIds,String productIds, String shopCode) {
        this.seller_id = seller_id;
        this.goodIds = goodIds;
        this.productIds = productIds;
        this.shopCode = shopCode;
    }

    @Override
    public String getJson() {
        JSONObject jb = new JSONObject();
        try {
            jb.put("YngStoreAction", "get_Price");
            // seller_id is an int here, so it goes out as a JSON number, and shopCode is written
            // under the key shopkeeperCode.
            jb.put("seller_id", seller_id);
            jb.put("shopkeeperCode", shopCode);
            jb.put("goodsid", goodIds);
            jb.put("products_id", productIds);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jb.toString();
    }
}
