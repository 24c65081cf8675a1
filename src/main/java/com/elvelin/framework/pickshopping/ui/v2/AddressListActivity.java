/*
 * Shows the delivery addresses of the user from UserSessionHelper in a list, with the default
 * address moved to the top, and can hand a chosen address back to the page that started it.
 * onCreate builds the custom action bar and the list, reads fromSubmit, registers the receiver and
 * then calls getUserAddress, whose callback refills the adapter. The receiver either reloads the
 * list or returns a broadcast AddressEntity as RESULT_OK and closes. The manage entry opens
 * AddressManagerActivity with the same fromSubmit flag. The receiver registered in onCreate is
 * unregistered in onDestroy, so the two calls must stay paired.
 */
package com.elvelin.framework.pickshopping.ui.v2;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvelin.framework.api.ApiConstants;
import com.elvelin.framework.base.SuperActivity;
import com.elvelin.framework.common.BroadcastActions;
import com.elvelin.framework.myself.activity.entiy.UserEntity;
import com.elvelin.framework.pickshopping.entity.AddressEntity;
import com.elvelin.framework.pickshopping.response.AddressListResponse;
import com.elvelin.framework.pickshopping.ui.v2.adapter.AddressListAdapter;
import com.elvelin.framework.util.AsyncHttpUtils;
import com.elvelin.framework.util.GsonUtils;
import com.elvelin.framework.util.UserSessionHelper;
import com.selberix.b2bapp.R;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 收货地址列表页面
 */
public class AddressListActivity extends SuperActivity implements View.OnClickListener {

    private RecyclerView mRecyclerView;
    private LinearLayout empty_view;
    private ImageView empty_ico;
    private TextView empty_txt;

    private AddressListAdapter adapter;
    private UserEntity userEntity;

    /**
     * Here it is only read from the intent and forwarded to AddressManagerActivity in onClick.
     */
    private boolean fromSubmit; //true:从填写订单页面进入-选择地址 false:从个人中心页面进入

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recyclerview);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().show();

        // Setting the display options to DISPLAY_SHOW_CUSTOM alone hides the default title, so
        // only the inflated actionbar_view is shown, stretched to the full bar.
        ActionBar.LayoutParams params = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT, Gravity.CENTER);
        View mytitleView = getLayoutInflater().inflate(R.layout.actionbar_view, null);
        mytitleView.setBackgroundResource(R.drawable.dot_line_bottom);
        getSupportActionBar().setCustomView(mytitleView, params);
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);

        findViewById(R.id.actionbar_back).setOnClickListener(this);
        ((TextView) findViewById(R.id.actionbar_title)).setText(R.string.address_v2_list_title);
        // option_text is the manage entry; it is made visible and labelled here, and clicks go to
        // onClick.
        findViewById(R.id.option_text).setOnClickListener(this);
        findViewById(R.id.option_text).setVisibility(View.VISIBLE);
        ((TextView) findViewById(R.id.option_text)).setText(R.string.address_v2_manager_title);

        mRecyclerView = (RecyclerView) findViewById(android.R.id.list);
        mRecyclerView.setHasFixedSize(true); // 设置RecyclerView存在固定的大小
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));

        empty_view = (LinearLayout) findViewById(R.id.empty_view);
        empty_ico = (ImageView) findViewById(R.id.empty_ico);
        empty_txt = (TextView) findViewById(R.id.empty_txt);

        empty_ico.setImageResource(R.drawable.dizhi);
        empty_txt.setText(R.string.address_v2_list_empty);

        // A missing extra counts as false.
        fromSubmit = getIntent().getBooleanExtra("fromSubmit", false);

        userEntity = UserSessionHelper.getUser();

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.selberix.b2bapp.ACTION_ADDRESS_REFRESH");
        intentFilter.addAction("com.selberix.b2bapp.ACTION_ADDRESS_RETURN");
        // With a broadcast permission passed, only senders holding
        // BroadcastActions.appBroadcastPermission can reach this receiver.
        registerReceiver(receiver, intentFilter, BroadcastActions.appBroadcastPermission, null);

        adapter = new AddressListAdapter(this);
        mRecyclerView.setAdapter(adapter);

        // The dialog is shown before the request and hidden first thing in the response callback.
        showProgressDialog(R.string.loading);
        getUserAddress();
    }

    /**
     * Handles two actions: a refresh reloads the list, and a return passes an address back to the
     * caller and closes this page.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Broadcasts with no intent or an empty action are ignored.
            if (null == intent || TextUtils.isEmpty(intent.getAction())) {
                return;
            }
            if (intent.getAction().equals("com.selberix.b2bapp.ACTION_ADDRESS_REFRESH")) {
                //新增地址,返回到地址列表后
                showProgressDialog(R.string.loading);
                getUserAddress();
            } else if (intent.getAction().equals("com.selberix.b2bapp.ACTION_ADDRESS_RETURN")) {
                //从地址管理中选中一条address,直接返回到填写订单页面,用户选择后直接返回
                AddressEntity entity = (AddressEntity)intent.getSerializableExtra("AddressEntity");
                Intent data = new Intent();
                data.putExtra("AddressEntity", entity);
                // setResult must come before finish so the caller receives the address with
                // RESULT_OK.
                AddressListActivity.this.setResult(RESULT_OK, data);
                finish();
            }
        }
    };

    //获取用户地址列表
    private void getUserAddress(){
        // Any exception from building the JSON or starting the post is only printed, so no
        // callback runs for that attempt.
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("addressAction", "getuser_address");
            // The user_id field is filled from the seller id of the session user.
            jsonObject.put("user_id", userEntity.getSeller_id());

            AsyncHttpUtils.postXml(jsonObject.toString(), ApiConstants.mainAddressAltMethod, ApiConstants.addressServiceAltUrl, new AsyncHttpUtils.OnResponseListener() {
                @Override
                public void onResponse(int statusCode, String content, Throwable error) {
                    hideProgressDialog();
                    // Clearing first means old rows disappear on every reply, including failed
                    // ones.
                    adapter.getList().clear();
                    adapter.notifyDataSetChanged();

                    AddressListResponse resp = GsonUtils.fromJson3(content, AddressListResponse.class);
                    // Only Code "0000" counts as success; otherwise the empty view is shown and
                    // the server Message is toasted, falling back to the generic request error
                    // text.
                    if(null == resp || TextUtils.isEmpty(resp.Code) || !resp.Code.equals("0000")){
                        empty_view.setVisibility(View.VISIBLE);
                        if(null != resp && !TextUtils.isEmpty(resp.Message)){
                            showToast(resp.Message);
                        }else {
                            showToast(R.string.requesterror);
                        }
                        return;
                    }

                    // A successful reply with null or empty Data leaves the list empty and shows
                    // the empty view.
                    if(null == resp.Data || resp.Data.size() <= 0){
                        empty_view.setVisibility(View.VISIBLE);
                    }else{
                        empty_view.setVisibility(View.GONE);

                        //默认地址排到数据源第一条
                        AddressEntity defaultAddressBean = null;
                        // Scanning from the end picks the last entry with isDefault 1, moves it to
                        // index 0 and keeps the others in order. For example, [A, B(default), C]
                        // becomes [A, C] after the removal and then [B, A, C]. With two defaults,
                        // [A(default), B(default)] becomes [B, A].
                        for(int i = resp.Data.size() - 1; i >= 0; i--){
                            if(resp.Data.get(i).isDefault == 1){
                                defaultAddressBean = resp.Data.get(i);
                                resp.Data.remove(i);
                                break;
                            }
                        }
                        if(null != defaultAddressBean){
                            resp.Data.add(0, defaultAddressBean);
                        }

                        adapter.getList().addAll(resp.Data);
                    }
                    // Runs on both the empty and the filled path, so the view matches the adapter
                    // list.
                    adapter.notifyDataSetChanged();
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        unregisterReceiver(receiver);

        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // A result is set only when the list is null or empty: RESULT_OK with the list under
        // "AddressEntitylist". Otherwise the page finishes without setting a result.
        if(null == adapter.getList() || adapter.getList().size() == 0){
            Intent intent = new Intent();
            intent.putExtra("AddressEntitylist", (Serializable) adapter.getList());
            setResult(RESULT_OK, intent);
        }
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            // The toolbar back button goes through onBackPressed, so both back paths follow the
            // same result rules.
            case R.id.actionbar_back: onBackPressed(); break;
            case R.id.option_text:
                // Forwards fromSubmit so the manager page knows how this list was opened.
                startActivity(new Intent(this, AddressManagerActivity.class).putExtra("fromSubmit", fromSubmit));
                break;
        }
    }
}
