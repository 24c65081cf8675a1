package com.elvelin.framework.myshop.order.management.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.elvelin.framework.api.ApiConstants;
import com.elvelin.framework.base.SuperActivity;
import com.elvelin.framework.myself.activity.entiy.UserEntity;
import com.elvelin.framework.myshop.adapter.OrderManagerOrderAdapter;
import com.elvelin.framework.myshop.response.OrderManagerDetailResponse;
import com.elvelin.framework.util.AsyncHttpUtils;
import com.elvelin.framework.util.GsonUtils;
import com.selberix.b2bapp.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 订单搜索: finds the orders of the user (the "UserEntity" extra) by order number, in any state,
 * and lists them as the order management lists do.
 */
public class OrderSearchActivity extends SuperActivity {

    private static final int PAGE_SIZE = 20;

    private UserEntity userEntity;
    private OrderManagerOrderAdapter adapter;
    private EditText keyEdit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_search);

        userEntity = (UserEntity) getIntent().getSerializableExtra("UserEntity");
        findViewById(R.id.actionbar_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        adapter = new OrderManagerOrderAdapter(this, userEntity);
        ((ListView) findViewById(R.id.order_search_list)).setAdapter(adapter);

        keyEdit = (EditText) findViewById(R.id.order_search_key);
        keyEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    search();
                    return true;
                }
                return false;
            }
        });
        findViewById(R.id.order_search_go).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                search();
            }
        });
    }

    private void search() {
        String orderNo = keyEdit.getText().toString().trim();
        if (TextUtils.isEmpty(orderNo)) {
            showToast("请输入订单号");
            return;
        }
        if (userEntity == null) {
            return;
        }
        JSONObject params = new JSONObject();
        try {
            params.put("seller_id", userEntity.getSeller_id());
            params.put("state", "");
            params.put("order_no", orderNo);
            params.put("dataFrom", 1);
            params.put("dataLength", PAGE_SIZE);
        } catch (JSONException e) {
            e.printStackTrace();
            return;
        }
        showProgressDialog();
        AsyncHttpUtils.postXml(params.toString(), ApiConstants.getOrderInfoMethod, ApiConstants.orderServiceAltUrl,
                new AsyncHttpUtils.OnResponseListener() {
                    @Override
                    public void onResponse(int statusCode, String content, Throwable error) {
                        hideProgressDialog();
                        showOrders(GsonUtils.fromJson3(content, OrderManagerDetailResponse.class));
                    }
                });
    }

    private void showOrders(OrderManagerDetailResponse response) {
        adapter.getList().clear();
        if (response != null && !response.isSuccess() && !TextUtils.isEmpty(response.Message)) {
            showToast(response.Message);
        } else if (response != null && response.Data != null) {
            adapter.getList().addAll(response.Data);
        }
        findViewById(R.id.order_search_empty).setVisibility(adapter.getList().isEmpty() ? View.VISIBLE : View.GONE);
        adapter.notifyDataSetChanged();
    }
}
