/*
 * Shows the auction goods list for the current seller. The list is reloaded on create, on resume,
 * on pull-to-refresh, when the network event reports true, and when the empty placeholder is
 * tapped. Every one of these paths goes through getUyouGoodsList, which posts an action request
 * and, in its callback, feeds the parsed AuctionGoodsResponse to the adapter and toggles the
 * placeholder. Scrolling the list accumulates a vertical offset that fades in the top bar's
 * background over the distance set in initData. Taps on an item arrive through the adapter's
 * goDetail callback, which opens the detail screen for that auction.
 */
package com.elvelin.framework.goodsbidding.ui.activity;

import android.arch.lifecycle.Observer;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.elvelin.framework.AppEventHub;
import com.elvelin.framework.api.ApiConstants;
import com.elvelin.framework.base.SuperActivity;
import com.elvelin.framework.goodsbidding.detail.AuctionGoodsDetailNewActivity;
import com.elvelin.framework.goodsbidding.entity.AuctionGoodsEntity;
import com.elvelin.framework.goodsbidding.response.AuctionGoodsResponse;
import com.elvelin.framework.goodsbidding.ui.adapter.AuctionGoodsListAdapter;
import com.elvelin.framework.util.AppUtils2;
import com.elvelin.framework.util.AsyncHttpUtils;
import com.elvelin.framework.util.GsonUtils;
import com.elvelin.framework.util.RequestParams;
import com.elvelin.framework.util.ToastUtil;
import com.elvelin.framework.util.UserSessionHelper;
import com.umeng.analytics.MobclickAgent;
import com.selberix.b2bapp.R;

import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class AuctionGoodsListActivity extends SuperActivity implements AuctionGoodsListAdapter.GoodsOnClickListener {

    @BindView(R.id.swipe_refresh)
    SwipeRefreshLayout swipeRefresh;
    @BindView(R.id.main_recycle_view)
    RecyclerView mainRecycleView;
    @BindView(R.id.default_layout)
    View defaultLayout;
    @BindView(R.id.topBar)
    View topBar;

    private AuctionGoodsListAdapter adapter;

    /**
     * Scroll distance at which the top bar becomes fully opaque; it must be set before any scroll
     * event or updateTopbar call divides by it.
     */
    int total;
    /**
     * Running sum of every vertical scroll delta since the last reset, so it tracks the list's
     * offset from the top.
     */
    int totalDy = 0;

    private List<AuctionGoodsEntity> dataSource;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bidding_goods_list);
        ButterKnife.bind(this);

        // initData runs before createUI so that total is already set when the scroll listener can
        // first call updateTopbar.
        this.initData();
        this.createUI();
        this.getUyouGoodsList();
        // Only Boolean.TRUE triggers a reload; null or false does nothing, and a value that is not
        // a Boolean would fail the cast.
        AppEventHub.networkEvent.getLiveData(this).observe(this, new Observer() {
            @Override
            public void onChanged(@Nullable Object data) {
                handleChange((Boolean) data);
            }

            public void handleChange(@Nullable Boolean data) {
                if (Boolean.TRUE.equals(data)) {
                    getUyouGoodsList();
                }
            }
        });
        // Analytics fire only on a fresh start, not when the activity is recreated with saved
        // state, and only when the feature flag is on.
        if (savedInstanceState == null && ApiConstants.FeatureFlags.analyticsEnabled) {
            Map params = RequestParams.buildParams();
            MobclickAgent.onEvent(this, "liebiaoye",  params);
        }
    }

    @Override
    protected void onDestroy()  {
        // Paired with the getLiveData(this) call in onCreate, and done before the superclass
        // teardown.
        AppEventHub.networkEvent.release(this);
        super.onDestroy();
    }

    private void initData() {
        total = AppUtils2.dpToPx(this, 300.0F);
    }

    private void createUI() {

        // The top bar starts fully transparent, matching a scroll offset of zero.
        topBar.getBackground().setAlpha(0);
        // 设置刷新事件
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getUyouGoodsList();
            }
        });

        LinearLayoutManager layout = new LinearLayoutManager(this);
        mainRecycleView.setLayoutManager(layout);

        adapter = new AuctionGoodsListAdapter(this, this);
        mainRecycleView.setAdapter(adapter);

        mainRecycleView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // dy is negative when scrolling back up, so the sum falls again.
                totalDy = totalDy + dy;
                updateTopbar();
            }
        });
    }

    /**
     * Resets the offset to zero and repaints the bar; it is called when the list comes back empty,
     * because otherwise totalDy would keep its old offset.
     */
    public void initTopbar() {
        totalDy = 0;
        updateTopbar();
    }

    public void updateTopbar() {
        // Worked example: with total at 600 and totalDy at 300, percent is 0.5 and alpha becomes
        // 127. Offsets past 600 clamp to 255, and negative ones clamp to 0.
        float percent = totalDy * 1.0f / total;
        int alpha = (int) (255 * percent);
        if (alpha < 0) {
            alpha = 0;
        }
        if (alpha > 255) {
            alpha = 255;
        }
        topBar.getBackground().setAlpha(alpha);
    }

    private void getUyouGoodsList() {
        try {
            // Each call shows the loading dialog, and the response callback hides it before
            // parsing.
            showProgressDialog(R.string.loading);
            JSONObject jsonObject = new JSONObject();
            // The request body is a JSON object with the action name and the session user's seller
            // id, sent through postXml under the ActionMethod key.
            jsonObject.put("ActionName", "GetUyouGoodsList");
            jsonObject.put("seller_id", UserSessionHelper.getUser().getSeller_id());

            AsyncHttpUtils.postXml(jsonObject.toString(), "ActionMethod", ApiConstants.auctionGoodsServiceUrl, new AsyncHttpUtils.OnResponseListener() {

                @Override
                public void onResponse(int i, String s, Throwable throwable) {
                    try {
                        hideProgressDialog();
                        handleResponse(s);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                private void handleResponse(String result) {
                    // The refresh spinner is stopped first so that it ends even when the reply is
                    // unparseable or rejected.
                    swipeRefresh.setRefreshing(false);
                    AuctionGoodsResponse response = GsonUtils.fromJson3(result, AuctionGoodsResponse.class);
                    if (response == null) {
                        ToastUtil.showToast("数据获取失败");
                        return;
                    }
                    // Any code other than 0000 shows the server's Message and leaves the current
                    // list untouched. A null Code would throw, and the catch in onResponse would
                    // print it.
                    if (!response.Code.equals("0000")) {
                        ToastUtil.showToast(response.Message);
                        return;
                    }
                    // Data replaces the whole list, and the adapter is reloaded even when the list
                    // is null or empty.
                    dataSource = response.Data;
                    adapter.reloadData(dataSource);
                    // With no goods, the placeholder is shown and the top bar is reset to
                    // transparent; otherwise the placeholder is hidden.
                    if (dataSource == null || dataSource.size() == 0) {
                        initTopbar();
                        defaultLayout.setVisibility(View.VISIBLE);
                    } else {
                        defaultLayout.setVisibility(View.GONE);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @OnClick(R.id.close)
    void close() {
        finish();
    }

    @OnClick(R.id.default_layout)
    void defaultLayoutAction() {
        getUyouGoodsList();
    }

    @Override
    public void goDetail(AuctionGoodsEntity entity) {
        // Only the auctionId is passed to the detail screen.
        startActivity(new Intent(this, AuctionGoodsDetailNewActivity.class).putExtra("auctionId", entity.auctionId));
        if (ApiConstants.FeatureFlags.analyticsEnabled) {
            Map params = RequestParams.buildParams();
            params.put("goodsId", entity.goodsId);
            params.put("auctionId", entity.auctionId);
            params.put("goodsName", entity.goodsName);
            // auctionType is reported as 2 when isFixedPrice is nonzero and as 1 when it is zero.
            params.put("auctionType", entity.isFixedPrice!=0?2:1);
            MobclickAgent.onEvent(this, "You-splb01",  params);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads on every return to the foreground; on first start this follows the load already
        // begun in onCreate.
        this.getUyouGoodsList();
        if (ApiConstants.FeatureFlags.secondaryEnabled) {
            // Page tracking starts here and is ended in onPause under the same flag.
            MobclickAgent.onPageStart("YOU好货列表");
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (ApiConstants.FeatureFlags.secondaryEnabled) {
            MobclickAgent.onPageEnd("YOU好货列表");
        }
    }
}
