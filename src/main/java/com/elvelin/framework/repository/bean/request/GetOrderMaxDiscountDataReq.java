/*
 * Builds the JSON body of a get_order_coupons request under ActivityAction from a seller id, a pay
 * amount, product ids and per-vendor amounts. The seller id is sent as user_id. The body repeats
 * the amount, stage, payment_id, product_list and vendor_list layout of the get_order_account
 * request and adds user_type, usable and max_limit.
 */
package com.elvelin.framework.repository.bean.request;

import com.elvelin.framework.order_new.order_confirm_v5.OrderConfirmV5ViewModel;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetOrderMaxDiscountDataReq implements Jsonizable {

    String sellerId;
    double payAmount;
    List<Long> productsIds;
    List<OrderConfirmV5ViewModel.OrderConfirmInfo.VendorAmount> vendorAmounts;

    public GetOrderMaxDiscountDataReq(String sellerId, double payAmount, List<Long> productsIds, List<OrderConfirmV5ViewModel.OrderConfirmInfo.VendorAmount> vendorAmounts) {
        this.sellerId = sellerId;
        this.payAmount = payAmount;
        this.productsIds = productsIds;
        this.vendorAmounts = vendorAmounts;
    }

    @Override
    public String getJson() {
        JSONObject jb = new JSONObject();
        // If a put throws, for example on a NaN payAmount, the exception is printed and the string
        // holds only the keys written before it.
        try {
            jb.put("ActivityAction", "get_order_coupons");
            jb.put("user_id", sellerId);
            // user_type "0", usable 0 and max_limit 1 never change; only the constructor arguments
            // differ between requests.
            jb.put("user_type", "0");
            jb.put("amount", payAmount);
            jb.put("usable", 0);
            jb.put("stage", "");
            jb.put("payment_id", "");
            jb.put("max_limit", 1);
            JSONArray productIdList = new JSONArray(productsIds);
            jb.put("product_list", productIdList);

            JSONArray venderList = new JSONArray();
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
