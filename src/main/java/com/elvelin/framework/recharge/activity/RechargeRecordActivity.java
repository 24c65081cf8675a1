/*
 * Shows the signed-in seller's recharge orders in a pull-to-refresh list, with an empty-state
 * panel when there are none. The first load and every pull-down call getUpdateTask, which posts a
 * JSON request and rebuilds the adapter's list from the response. A broadcast receiver, registered
 * in onCreate and unregistered in onDestroy, can reload the data for the current session user or
 * close the screen. Both the back button and the empty-state button simply finish the activity.
 */
package com.elvelin.framework.recharge.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvelin.framework.api.ApiConstants;
import com.elvelin.framework.base.SuperActivity;
import com.elvelin.framework.myself.activity.entiy.UserEntity;
import com.elvelin.framework.recharge.adapter.RechargeRecorkAdapter;
import com.elvelin.framework.recharge.response.RechargeRecordResponse;
import com.elvelin.framework.util.AsyncHttpUtils;
import com.elvelin.framework.util.GsonUtils;
import com.elvelin.framework.util.UserSessionHelper;
import com.selberix.b2bapp.R;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import org.json.JSONObject;

public class RechargeRecordActivity extends SuperActivity implements View.OnClickListener {
    private RecyclerView mRecyclerView;
    private RechargeRecorkAdapter adapter;
    private LinearLayout linear_empty;
    private PtrFrameLayout mPtrFrame;
    /**
     * Starts as an empty entity so the field is not null; initView and the reload broadcast
     * replace it with the session user, whose seller_id goes into each request.
     */
    private UserEntity userEntity = new UserEntity();
    private TextView empty_jump;
    private ImageView empty_img;
    private TextView empty_txt;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.recharge_recork);

        //Toolbar ActionBar
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().show();
        android.support.v7.app.ActionBar.LayoutParams layoutParams = new android.support.v7.app.ActionBar.LayoutParams(android.support.v7.app.ActionBar.LayoutParams.MATCH_PARENT,
                android.support.v7.app.ActionBar.LayoutParams.MATCH_PARENT, Gravity.CENTER);
        View custom_view = getLayoutInflater().inflate(R.layout.actionbar_view, null);
        custom_view.setBackgroundResource(R.drawable.dot_line_bottom);
        getSupportActionBar().setCustomView(custom_view, layoutParams);
        // Passing only DISPLAY_SHOW_CUSTOM replaces all other display flags, so the bar shows just
        // the inflated view and navigation relies on its own actionbar_back button.
        getSupportActionBar().setDisplayOptions(android.support.v7.app.ActionBar.DISPLAY_SHOW_CUSTOM);
        findViewById(R.id.actionbar_back).setOnClickListener(this);
        ((TextView) findViewById(R.id.actionbar_title)).setText(R.string.recharge_record);

        //注册消息
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.selberix.b2bapp.ACTION_RECHARGE_RECORD");
        intentFilter.addAction("com.selberix.b2bapp.ACTION_CLOSE_RECHARGERECORD");
        // Registration here is paired with unregisterReceiver in onDestroy; unregistering a
        // receiver that was never registered throws, so both calls must stay together.
        registerReceiver(receiver, intentFilter);

        initView();
    }

    /**
     * 初始化试图
     */
    private void initView() {
        // 设置下拉刷新
        mPtrFrame = (PtrFrameLayout) findViewById(R.id.swipe_refresh_widget);
        mPtrFrame.setPtrHandler(new PtrHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                getUpdateTask();
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // A pull starts a refresh only when the list is scrolled to its top.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }
        });
        ((com.elvelin.framework.common.CustomPtrFrameLayout) mPtrFrame).init(mPtrFrame.getContext());

        userEntity = UserSessionHelper.getUser();
        //获取数据
        showProgressDialog(R.string.loading);
        // The response callback uses adapter and linear_empty, which are assigned further down, so
        // it depends on the response arriving after initView returns.
        getUpdateTask();

        mRecyclerView = (RecyclerView) findViewById(android.R.id.list);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mRecyclerView.setLayoutManager(new LinearLayoutManager(RechargeRecordActivity.this, LinearLayoutManager.VERTICAL, false));

        linear_empty = (LinearLayout) findViewById(R.id.linear_empty);
        empty_img = (ImageView) findViewById(R.id.empty_img);
        empty_txt = (TextView) findViewById(R.id.empty_txt);
        empty_jump = (TextView) findViewById(R.id.empty_jump);
        // The empty panel is set up once here; its visibility is toggled later by the response
        // callback and resetListView.
        empty_jump.setVisibility(View.VISIBLE);
        empty_jump.setOnClickListener(this);
        empty_jump.setText(R.string.go_recharging);
        empty_img.setImageResource(R.drawable.yng_default_ico_chongzhijilu);
        empty_txt.setText(R.string.order_closehf);
        // The adapter keeps the entity passed here, so later reassignments of userEntity do not
        // reach it.
        adapter = new RechargeRecorkAdapter(this, userEntity);
        mRecyclerView.setAdapter(adapter);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.actionbar_back:
            // Both the back button and the go-recharging button just close this screen.
            case R.id.empty_jump:
                finish();
                break;
        }
    }

    /**
     * Posts a get_uyourecharge_orders request for the current seller and, in the callback,
     * replaces the list contents; exceptions are only printed, so a failed call leaves the list as
     * it was.
     */
    private void getUpdateTask() {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("UyouRechargeAction", "get_uyourecharge_orders");
            jsonObject.put("seller_id", userEntity.getSeller_id());
            jsonObject.put("dataFrom", 1);
            AsyncHttpUtils.postJson(jsonObject.toString(), ApiConstants.uyouRechargeMainMethod,
                    ApiConstants.uyouRechargeServiceUrl, new AsyncHttpUtils.OnResponseListener() {
                        @Override
                        public void onResponse(int statusCode, String content, Throwable error) {
                            try {
                                hideProgressDialog();
                                // Called on every response, including the first load that no pull
                                // started, so the header never stays in its refreshing state.
                                mPtrFrame.refreshComplete();
                                RechargeRecordResponse response = GsonUtils.fromJson3(content, RechargeRecordResponse.class);
                                // Clearing before adding makes each refresh replace the records
                                // instead of appending to them.
                                adapter.getList().clear();
                                // Only a non-empty result hides the empty panel; for example, 3
                                // records give a list of 3 with the panel gone, while a later
                                // empty response leaves the list at 0 and resetListView shows the
                                // panel again.
                                if (response != null && !(response.Data.size() == 0)) {
                                    adapter.getList().addAll(response.Data);
                                    linear_empty.setVisibility(View.GONE);
                                }
                                adapter.notifyDataSetChanged();
                                resetListView();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                if (intent.getAction().equals("com.selberix.b2bapp.ACTION_RECHARGE_RECORD")) {
                    // Re-reading the session user lets the reload pick up the seller who is
                    // current when the broadcast arrives.
                    userEntity = UserSessionHelper.getUser();
                    //获取数据
                    showProgressDialog(R.string.loading);
                    getUpdateTask();

                } else if (intent.getAction().equals("com.selberix.b2bapp.ACTION_CLOSE_RECHARGERECORD")) {
                    // Lets other screens close this one by broadcast, without holding a reference
                    // to it.
                    RechargeRecordActivity.this.finish();
                }
            }
        }
    };

    @Override
    public void onDestroy() {
        unregisterReceiver(receiver);
        super.onDestroy();
    }

    /**
     * 根据数量重置列表
     */
    private void resetListView() {
        // The panel is only made visible here, never hidden; hiding happens in the response
        // callback when records arrive.
        if (adapter.getList().size() == 0) {
            linear_empty.setVisibility(View.VISIBLE);
        }
    }
}
