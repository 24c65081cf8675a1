/*
 * Builds a JSON body that adds a product to favorites or removes it from them, depending on the
 * flavor flag.
 */
package com.elvelin.framework.repository.bean.request;

import org.json.JSONException;
import org.json.JSONObject;

public class SetFlavorStateReq implements Jsonizable {

    final long productId;

    final String sellerId;

    final boolean flavor;

    public SetFlavorStateReq(String sellerId, long productId, boolean flavor) {
        this.sellerId = sellerId;
        this.productId = productId;
        this.flavor = flavor;
    }

    @Override
    public String getJson() {
        JSONObject jsonObject = new JSONObject();

        try {
            // When flavor is false, the cancel form is built with the product id under target and
            // type 1. When it is true, the add form is built with the id under products_id.
            // seller_id is added in both cases.
            if (!flavor) {
                jsonObject.put("GoodsFavorAction", "set_goods_favor_cancel");
                jsonObject.put("target", productId);
                jsonObject.put("type", 1);
            } else {
                jsonObject.put("GoodsFavorAction", "set_goods_myfavor");
                jsonObject.put("products_id", productId);
            }

            jsonObject.put("seller_id", sellerId);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return jsonObject.toString();
    }
}
