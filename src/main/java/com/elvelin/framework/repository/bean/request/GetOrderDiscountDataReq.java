/*
 * Builds the JSON body of a get_order_account request under orderAction, using a seller id, a
 * numeric product total, product ids and per-vendor amounts from the order-confirm view model. The
 * constructor only keeps the given list references. All conversion happens in getJson, so changes
 * made to those lists show up in the next call.
 */
package com.elvelin.framework.repository.bean.request;

import com.elvelin.framework.order_new.order_confirm_v5.OrderConfirmV5ViewModel;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetOrderDiscountDataReq implements Jsonizable {

    String sellerId;
    double totalProductsAmount;
    List<Long> productsIds;
    List<OrderConfirmV5ViewModel.OrderConfirmInfo.VendorAmount> vendorAmounts;

    public GetOrderDiscountDataReq(String sellerId, double totalProductsAmount, List<Long> productsIds, List<OrderConfirmV5ViewModel.OrderConfirmInfo.VendorAmount> vendorAmounts) {
        this.sellerId = sellerId;
        this.totalProductsAmount = totalProductsAmount;
        this.productsIds = productsIds;
        this.vendorAmounts = vendorAmounts;
    }

    @Override
    public String getJson() {
        // A JSONException from any put is only printed, and the string keeps just the keys added
        // before it; a NaN or infinite amount throws at once, so stage and everything after it are
        // missing.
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
            // Each VendorAmount becomes one {vid, amount} object, in list order; a null
            // vendorAmounts throws NullPointerException, which the JSONException catch does not
            // handle.
            for (OrderConfirmV5ViewModel.OrderConfirmInfo.VendorAmount vendor : vendorAmounts) {
                JSONObject vj = new JSONObject();
                vj.put("vid", vendor.vendorId);
                vj.put("amount", vendor.amount);
                venderList.put(vj);
            }

            jb.put("vendor_list", venderList);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jb.toString();
    }
}
