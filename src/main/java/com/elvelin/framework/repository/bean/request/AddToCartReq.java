/*
 * Builds an add-to-cart request as a JSON string, writing the seller id under the key "user_id"
 * and adding the quantity and shop code.
 */
package com.elvelin.framework.repository.bean.request;

import org.json.JSONException;
import org.json.JSONObject;

public class AddToCartReq implements Jsonizable {

    final String sellerId;
    String goodsId;
    long productId;
    String vendorId;
    String shopCode;
    int num;

    public AddToCartReq(String sellerId,String goodsId, long productId, String vendorId, String shopCode, int num) {
        this.sellerId = sellerId;
        this.goodsId = goodsId;
        this.productId = productId;
        this.vendorId = vendorId;
        this.shopCode = shopCode;
        this.num = num;
    }


    /**
     * Uses the fixed action "addcart_info". Any JSONException is only printed, so the returned
     * string holds whatever keys were put before the failure. A null String field is dropped from
     * the object rather than written as null.
     */
    @Override
    public String getJson() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("orderAction","addcart_info");
            jsonObject.put("user_id",sellerId);
            jsonObject.put("products_id",productId);
            jsonObject.put("goods_id",goodsId);
            jsonObject.put("goods_nums",num);
            jsonObject.put("vendor_id",vendorId);
            jsonObject.put("shop_code",shopCode);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }
}
