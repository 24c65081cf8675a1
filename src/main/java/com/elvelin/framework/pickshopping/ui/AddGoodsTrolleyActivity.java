/*
 * Loads a good's SKUs into a single-choice list, lets the user pick one and a quantity, and adds
 * that to the cart. Control runs through three chained requests. loadSkus fills skus from the
 * goods service, and confirm calls addCart after checking the choice and the stock. A successful
 * add leads to returnCartCount, which finishes the activity whether or not the count was read. The
 * progress dialog opened in addCart stays up until the count request answers or the add fails.
 */
package com.elvelin.framework.pickshopping.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.elvelin.framework.api.ApiConfig;
import com.elvelin.framework.api.ApiConstants;
import com.elvelin.framework.base.SuperActivity;
import com.elvelin.framework.bogal.enty.GlobalEnty;
import com.elvelin.framework.http.response.StringResponse;
import com.elvelin.framework.myself.activity.entiy.UserEntity;
import com.elvelin.framework.pickshopping.ui.v2.response.CartResponse;
import com.elvelin.framework.util.AsyncHttpUtils;
import com.elvelin.framework.util.JsonUtil;
import com.selberix.b2bapp.R;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Adds one sku of a pick-shopping good to the cart: the skus come from get_goodseller_info, the
 * chosen one goes to addcart_info, and the new cart count (summed from getcart_info) is returned
 * as the String extra "data" with RESULT_OK.
 * Started with the extras "UserEntity", "producturl" and the good as "MerchandiseEntity" or
 * "globalEnty".
 */
public class AddGoodsTrolleyActivity extends SuperActivity implements View.OnClickListener {

    private UserEntity userEntity;
    private GlobalEnty merchandiseEntity;

    private ListView productList;
    private TextView numTv;
    /**
     * Starts at 1; add has no upper bound here, and the stock limit is checked only on confirm.
     */
    private int goodsNum = 1;

    /**
     * Backs the ArrayAdapter directly, so refilling it must be followed by notifyDataSetChanged.
     */
    private final List<Sku> skus = new ArrayList<>();
    private ArrayAdapter<Sku> adapter;

    /** One product (sku) of the good. */
    static class Sku {
        String id;
        String vendorId;
        String costPrice;
        int storeNums;
        String specText;

        @Override
        public String toString() {
            // ArrayAdapter shows toString() in each row. Example: spec "红 XL", price "59.00" and
            // stock 3 give "红 XL  ¥59.00（库存3）".
            return specText + "  ¥" + costPrice + "（库存" + storeNums + "）";
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_goods_trolley);
        Intent intent = getIntent();
        userEntity = (UserEntity) intent.getSerializableExtra("UserEntity");
        merchandiseEntity = (GlobalEnty) intent.getSerializableExtra("MerchandiseEntity");
        if (merchandiseEntity == null) {
            // Falls back to the second extra name when the good did not come as
            // "MerchandiseEntity".
            merchandiseEntity = (GlobalEnty) intent.getSerializableExtra("globalEnty");
        }

        productList = (ListView) findViewById(R.id.product_list);
        numTv = (TextView) findViewById(R.id.num);
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_single_choice, skus);
        // Single choice mode makes getCheckedItemPosition report the one picked row.
        productList.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        productList.setAdapter(adapter);
        findViewById(R.id.add).setOnClickListener(this);
        findViewById(R.id.reduce).setOnClickListener(this);
        findViewById(R.id.confirm).setOnClickListener(this);
        findViewById(R.id.close).setOnClickListener(this);
        numTv.setText(String.valueOf(goodsNum));

        // The views and listeners are already in place when this check ends the activity.
        if (userEntity == null || merchandiseEntity == null) {
            finish();
            return;
        }
        loadSkus();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.add) {
            goodsNum++;
            numTv.setText(String.valueOf(goodsNum));
        } else if (id == R.id.reduce) {
            // The quantity never drops below 1.
            if (goodsNum > 1) {
                goodsNum--;
            }
            numTv.setText(String.valueOf(goodsNum));
        } else if (id == R.id.confirm) {
            int position = productList.getCheckedItemPosition();
            // INVALID_POSITION means nothing is picked; the size check covers a choice left over
            // from a list that was since refilled smaller.
            if (position == ListView.INVALID_POSITION || position >= skus.size()) {
                showToast("请选择商品规格");
                return;
            }
            Sku sku = skus.get(position);
            // Example: storeNums 2 with goodsNum 3 shows 库存不足 and sends nothing.
            if (goodsNum > sku.storeNums) {
                showToast("库存不足");
                return;
            }
            addCart(sku, goodsNum);
        } else if (id == R.id.close) {
            finish();
        }
    }

    private void loadSkus() {
        showProgressDialog(R.string.loading);
        try {
            JSONObject json = new JSONObject();
            json.put("goodAction", "get_goodseller_info");
            json.put("goodid", merchandiseEntity.getGoods_id());
            json.put("seller_id", userEntity.getSeller_id());
            // The callback hides the dialog before anything else, so every reply closes it.
            AsyncHttpUtils.post(json.toString(), ApiConstants.getMainShowGoodsMethod, ApiConstants.goodsWebServiceUrl, new AsyncHttpUtils.OnResponseListener() {
                @Override
                public void onResponse(int statusCode, String content, Throwable error) {
                    hideProgressDialog();
                    if (error != null || TextUtils.isEmpty(content)) {
                        showToast(R.string.requesterror);
                        return;
                    }
                    onSkus(content);
                }
            });
        } catch (Exception e) {
            // Reached when building the JSON fails; the dialog is closed and nothing is sent.
            e.printStackTrace();
            hideProgressDialog();
        }
    }

    private void onSkus(String content) {
        try {
            JSONObject jsonObject = new JSONObject(content);
            // "0000" is the success code; any other code shows the server's Message, or the
            // generic error when Message is empty.
            if (!"0000".equals(jsonObject.optString("Code"))) {
                showToast(TextUtils.isEmpty(jsonObject.optString("Message")) ? getString(R.string.requesterror) : jsonObject.optString("Message"));
                return;
            }
            // A missing Data or products throws into the catch below; skus is cleared only after
            // both are read, so an earlier list stays on failure.
            JSONArray products = jsonObject.getJSONObject("Data").getJSONArray("products");
            skus.clear();
            for (int i = 0; i < products.length(); i++) {
                JSONObject p = products.getJSONObject(i);
                Sku sku = new Sku();
                // The id is required, while the other fields fall back to empty text or 0 when
                // absent.
                sku.id = p.getString("id");
                sku.vendorId = p.optString("vendor_id");
                sku.costPrice = p.optString("cost_price");
                sku.storeNums = p.optInt("store_nums");
                // spec_array is an array of name/value objects; the values name the sku.
                StringBuilder spec = new StringBuilder();
                // spec_array arrives as text holding JSON and is parsed again; a missing one
                // becomes "[]" and an empty spec. Example: [{"value":"红"},{"value":"XL"}] gives "红
                // XL".
                JSONArray specArray = new JSONArray(p.optString("spec_array", "[]"));
                for (int j = 0; j < specArray.length(); j++) {
                    if (j > 0) {
                        spec.append(' ');
                    }
                    spec.append(specArray.getJSONObject(j).optString("value"));
                }
                sku.specText = spec.toString();
                skus.add(sku);
            }
            adapter.notifyDataSetChanged();
            // A good with one sku has it chosen already.
            if (skus.size() == 1) {
                productList.setItemChecked(0, true);
            }
        } catch (Exception e) {
            e.printStackTrace();
            showToast(R.string.requesterror);
        }
    }

    private void addCart(Sku sku, int number) {
        showProgressDialog(R.string.loading);
        try {
            JSONObject json = new JSONObject();
            json.put("orderAction", "addcart_info");
            // The seller id is sent as user_id, the owner of the cart.
            json.put("user_id", userEntity.getSeller_id());
            json.put("products_id", sku.id);
            json.put("goods_id", merchandiseEntity.getGoods_id());
            json.put("goods_nums", number);
            json.put("vendor_id", sku.vendorId);
            AsyncHttpUtils.post(json.toString(), ApiConfig.ORDER_ACTION, ApiConfig.ORDER_URL, new AsyncHttpUtils.OnResponseListener() {
                @Override
                public void onResponse(int i, String response, Throwable throwable) {
                    StringResponse stringResponse = JsonUtil.fromJson(response, StringResponse.class);
                    if (stringResponse != null && "0000".equals(stringResponse.Code)) {
                        // The dialog stays open on success, because returnCartCount closes it
                        // after its own request.
                        showToast(R.string.goods_detail_add_trolley_success);
                        returnCartCount();
                    } else {
                        hideProgressDialog();
                        if (stringResponse != null && !TextUtils.isEmpty(stringResponse.Message)) {
                            showToast(stringResponse.Message);
                        } else {
                            showToast(R.string.requesterror);
                        }
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            hideProgressDialog();
        }
    }

    /**
     * Sums the quantities of every cart row and hands the total back to the caller.
     */
    private void returnCartCount() {
        try {
            JSONObject json = new JSONObject();
            json.put("orderAction", "getcart_info");
            json.put("user_id", userEntity.getSeller_id());
            AsyncHttpUtils.post(json.toString(), ApiConfig.ORDER_ACTION, ApiConfig.ORDER_URL, new AsyncHttpUtils.OnResponseListener() {
                @Override
                public void onResponse(int i, String response, Throwable throwable) {
                    hideProgressDialog();
                    CartResponse cartResponse = JsonUtil.fromJson(response, CartResponse.class);
                    if (cartResponse != null && "0000".equals(cartResponse.Code)) {
                        // Adds the number of every row across all groups, skipping null groups.
                        // Example: groups [[2,1],[3]] give 6.
                        int size = 0;
                        if (cartResponse.Data != null) {
                            for (int g = 0; g < cartResponse.Data.size(); g++) {
                                if (cartResponse.Data.get(g) == null) {
                                    continue;
                                }
                                for (int k = 0; k < cartResponse.Data.get(g).size(); k++) {
                                    size += cartResponse.Data.get(g).get(k).number;
                                }
                            }
                        }
                        // The total is returned as text under "data"; when the count fails no
                        // result is set, so the caller sees RESULT_CANCELED even though the item
                        // was added.
                        setResult(RESULT_OK, new Intent().putExtra("data", String.valueOf(size)));
                    }
                    // Finishes after every reply, whether the count was read or not.
                    finish();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            hideProgressDialog();
            // Also finishes when the count request cannot even be built.
            finish();
        }
    }
}
