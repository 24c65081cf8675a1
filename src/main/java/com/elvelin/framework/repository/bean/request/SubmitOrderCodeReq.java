/*
 * Builds the JSON body that requests an order code. Either the first constructor gives a goods
 * type directly, or the type and goods list are derived from an order-confirm param that holds
 * brand groups of cart products. getJson sets orderAction, seller_id and goods_type, and adds
 * goods only in the derived case.
 */
package com.elvelin.framework.repository.bean.request;

import com.elvelin.framework.order_new.order_confirm_v5.OrderConfirmV5ViewModel;
import com.elvelin.framework.trolley_new.BrandProducts;
import com.elvelin.framework.trolley_new.CartProduct;
import com.elvelin.framework.trolley_new.Product;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SubmitOrderCodeReq implements Jsonizable {
    String seller_id;
    int type;


    public static final int TYPE_GENERAL = 1;

    public static final int TYPE_CARD_PSW = 2;

    public static final int TYPE_RECHARGE = 3;

    public static final int TYPE_TRAFFIC = 4;

    public static final int TYPE_QUICK_SALE = 5;

    public static final int TYPE_GROUP_BUY = 6;

    public static final int TYPE_GROUP_SINGLE = 7;

    OrderConfirmV5ViewModel.OrderConfirmParam param;

    public SubmitOrderCodeReq(String seller_id, int type) {
        this.seller_id = seller_id;
        this.type = type;
    }


    /**
     * Leaves type at 0, which makes getJson derive the type from param.
     */
    public SubmitOrderCodeReq(String uid, OrderConfirmV5ViewModel.OrderConfirmParam param) {
        this.seller_id = uid;
        this.param = param;
    }

    @Override
    public String getJson() {

        JSONObject jsonObject = new JSONObject();


        try {
            jsonObject.put("orderAction", "demonstration_UserOrder");

            jsonObject.put("seller_id", seller_id);

            int type = 0;

            // A positive type from the first constructor wins and no goods are sent. Otherwise
            // param must be set, because it is read without a null check.
            if (this.type > 0) {
                type = this.type;
            } else {
                // Starting value: a group good gives 6 for a group buy or 7 for a single purchase,
                // and anything else gives 1.
                type = param.groupGood ? (param.groupBuy ? TYPE_GROUP_BUY : TYPE_GROUP_SINGLE) : TYPE_GENERAL;

                JSONArray goods = new JSONArray();

                for (BrandProducts brandProducts : param.brandsProducts) {
                    for (CartProduct cartProduct : brandProducts.cartProducts) {
                        Product product = cartProduct.product;
                        JSONObject goodJson = new JSONObject();
                        goodJson.put("product_id", product.id);
                        goodJson.put("goods_id", product.goodId);
                        goodJson.put("goods_nums", cartProduct.count);
                        // Gift lines send their cart id, and other lines send an empty string.
                        goodJson.put("gifts_id", cartProduct.isGift ? cartProduct.cartId : "");

                        // Each matching product overwrites type, so the last match in loop order
                        // decides; for example, an isQG product followed by a card-password
                        // product yields 2. isQG is checked first, so a product with it set takes
                        // 5 even if it is also card-password.
                        if (product.isQG) {
                            type = TYPE_QUICK_SALE;
                        } else if (product.isCardPsw()) {
                            type = TYPE_CARD_PSW;
                        }

                        goods.put(goodJson);
                    }
                }

                jsonObject.put("goods", goods);
            }

            jsonObject.put("goods_type", type);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return jsonObject.toString();
    }

}
