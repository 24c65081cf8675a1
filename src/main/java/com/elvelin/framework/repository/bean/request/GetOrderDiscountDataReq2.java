/*
 * Builds the same get_order_account JSON body as the double-based discount request, but every
 * input is a string. The total, the product ids and each vendor's id and amount are written as
 * JSON strings rather than numbers.
 */
package com.elvelin.framework.repository.bean.request;

import android.support.v4.util.Pair;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetOrderDiscountDataReq2 implements Jsonizable {

    String sellerId;
    String totalProductsAmount;
    List<String> productsIds;
    List<Pair<String, String>> vendorAmounts;

    public GetOrderDiscountDataReq2(String sellerId, String totalProductsAmount, List<String> productsIds, List<Pair<String, String>> vendorAmounts) {
        this.sellerId = sellerId;
        this.totalProductsAmount = totalProductsAmount;
        this.productsIds = productsIds;
        this.vendorAmounts = vendorAmounts;
    }

    @Override
    public String getJson() {
        JSONObject jb = new JSONObject();
        try {
            jb.put("orderAction", "get_order_account");
            jb.put("seller_id", sellerId);
            jb.put("amount", totalProductsAmount);//商品总价,
            jb.put("stage", "");
            jb.put("payment_id", "");

            JSONArray productIdList = new JSONArray(productsIds);
            jb.put("product_list", productIdList);

            JSONArray venderList = new JSONArray();
            // Pair.first becomes vid and Pair.second becomes amount, so ("12", "30.50") turns into
            // {"vid":"12","amount":"30.50"}; a null vendorAmounts throws NullPointerException past
            // the catch.
            for (Pair<String, String> vendor : vendorAmounts) {
                JSONObject vj = new JSONObject();
                vj.put("vid", vendor.first);
                vj.put("amount", vendor.second);
                venderList.put(vj);
            }

            jb.put("vendor_list", venderList);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jb.toString();
    }
}
