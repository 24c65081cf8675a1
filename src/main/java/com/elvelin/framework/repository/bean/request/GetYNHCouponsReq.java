/*
 * Builds a get_goods_coupon JSON body under CouponsAction for a seller and either a list of goods
 * ids or a single goods id; both constructors set orderNo to null.
 */
package com.elvelin.framework.repository.bean.request;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetYNHCouponsReq implements Jsonizable {

    final String sellerId;
    final  String orderNo;
    final List<String> goodIds;

    public GetYNHCouponsReq(String sellerId,List<String> goodIds) {
        this.sellerId = sellerId;
        this.goodIds = goodIds;
        this.orderNo =null;
    }

    public GetYNHCouponsReq(String sellerId,String goodId) {
        this.sellerId = sellerId;
        // The single-id form wraps the id in a one-element list, so getJson always takes the
        // goodsListID branch for it, even when goodId is null.
        this.goodIds = new ArrayList<>(1);
        this.goodIds.add(goodId);
        this.orderNo = null;
    }


    @Override
    public String getJson() {
        JSONObject jb = new JSONObject();
        try {
            jb.put("CouponsAction", "get_goods_coupon");
            jb.put("seller_id", sellerId);
            // With a null or empty list the else branch puts orderNo instead, and org.json drops
            // that key when the value is null.
            if(goodIds != null && goodIds.size() > 0) {
                JSONArray goodIdList = new JSONArray(goodIds);
                jb.put("goodsListID", goodIdList);
            }else{
                jb.put("orderNo", orderNo);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jb.toString();
    }
}
