/*
 * Resolves a goods-detail link by fetching the product from the server and opening its detail
 * screen. If the URI has no goodsId, it hands the link back through callback.onDefault. Otherwise
 * it posts a JSON request with the seller id and goods id, and the asynchronous listener parses
 * the reply. GoodDetailV3Activity opens with the parsed GoodsEntity only when Code is "0000" and
 * good_type is 0. Each outcome of the response ends in callback.onFinish, and a failed reply with
 * a non-empty Message also shows a toast.
 */
package com.elvelin.framework.boot;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.elvelin.framework.api.ApiConstants;
import com.elvelin.framework.good.detail_v3.GoodDetailV3Activity;
import com.elvelin.framework.pickshopping.ui.v2.entity.GoodsEntity;
import com.elvelin.framework.util.AsyncHttpUtils;
import com.elvelin.framework.util.GsonUtils;
import com.elvelin.framework.util.StringUtils;
import com.selberix.b2bapp.MaisidiApplication;

import org.json.JSONObject;

public class GoodsDetailHandler implements DispatcherHandler {
    @Override
    public void onHandler(final Context context, Uri data, final ActivityDispatcher.Callback callback) throws Exception {
        // A missing or empty goodsId sends no request and falls back to the dispatcher's default
        // handling.
        String goodsId = data.getQueryParameter("goodsId");
        if (StringUtils.isEmpty(goodsId)) {
            callback.onDefault();
        } else {
            JSONObject jo = new JSONObject(); // 实例化一个JSONObject对象
            jo.put("goodAction", "get_good_showmodel");// 接口名称
            // The seller id is read from the global data at the moment the link is handled, so it
            // must already be set by then.
            jo.put("seller_id", MaisidiApplication.getGlobalData().getSellerId().getValue());
            jo.put("good_id", goodsId);
            // The listener runs later, after onHandler has returned; only the response body is
            // inspected, and status and error are not checked.
            AsyncHttpUtils.postXml(jo.toString(), ApiConstants.getMainShowGoodsMethod,
                    ApiConstants.goodsWebServiceUrl, new AsyncHttpUtils.OnResponseListener() {

                        @Override
                        public void onResponse(int status, String responseBody, Throwable error) {
                            try {
                                parseGoodsResponse(responseBody);
                            } catch (Exception e) {
                                e.printStackTrace();
                                callback.onFinish();
                            }
                        }

                        private void parseGoodsResponse(String result) throws Exception {
                            if (TextUtils.isEmpty(result)) {
                                callback.onFinish();
                                return;
                            }
                            JSONObject m2 = new JSONObject(result);
                            // Code must exist, be non-empty and equal "0000" after trimming, so a
                            // reply of " 0000 " also counts as success.
                            if (m2.has("Code") && !TextUtils.isEmpty(m2.getString("Code"))
                                    && m2.getString("Code").trim().equals("0000")) {

                                JSONObject content = m2.getJSONObject("Data");
                                JSONObject newJson = content.getJSONObject("good_model");
                                int longType = content.getInt("good_type");
                                // Only good_type 0 opens the detail page; for example, type 1
                                // finishes without opening any screen.
                                if (longType != 0) {
                                    callback.onFinish();
                                    return;
                                }
                                GoodsEntity goodsEntity = GsonUtils.fromJson3(newJson.toString(),
                                        GoodsEntity.class);
                                // A null result from fromJson3 is treated as a failed lookup
                                // rather than opening an empty page.
                                if (goodsEntity == null) {
                                    callback.onFinish();
                                    return;
                                }
                                Intent intent = new Intent(context, GoodDetailV3Activity.class);
                                intent.putExtra("entity", goodsEntity);
                                context.startActivity(intent);
                                callback.onFinish();
                                return;
                            }
                            // Reached for any Code other than "0000"; the server's Message is
                            // shown only when present and non-empty, and the flow then finishes.
                            if (m2.has("Message")) {
                                if (!TextUtils.isEmpty(m2.getString("Message"))) {
                                    callback.showToast(m2.getString("Message"));
                                }
                            }
                            callback.onFinish();

                        }
                    });
        }
    }

    @Override
    public String getWhat() {
        return "goodsDetail";
    }
}
