/*
 * Shows the auction goods list for the logged-in seller, with a top bar whose background fades in
 * as the list scrolls down. onCreate binds the views, registers a refresh broadcast receiver, sets
 * up the adapter and scroll listener, then loads the list. The list also reloads on pull to
 * refresh, on the broadcast, on a tap of the empty placeholder and in every onResume. Each load
 * posts a JSON request, and its callback parses the reply, hands the list to the adapter and
 * toggles the placeholder. Tapping a row opens the detail screen for that auctionId and, when
 * analytics are on, logs an event.
 */
package com.elvelin.framework.goodsbidding.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.elvelin.framework.base.SuperActivity;
import com.elvelin.framework.api.ApiConstants;
import com.elvelin.framework.goodsbidding.adapter.AuctionGoodsListAdapter;
import com.elvelin.framework.goodsbidding.entity.AuctionGoodsEntity;
import com.elvelin.framework.goodsbidding.response.AuctionGoodsResponse;
import com.elvelin.framework.util.AsyncHttpUtils;
import com.elvelin.framework.util.DisplayUtil;
import com.elvelin.framework.util.GsonUtils;
import com.elvelin.framework.util.LoginStateUtils;
import com.elvelin.framework.util.RequestParams;
import com.elvelin.framework.util.ToastUtils;
import com.elvelin.framework.util.UserSessionHelper;
import com.umeng.analytics.MobclickAgent;
import com.selberix.b2bapp.R;

import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * You好货列表页面
 */


public class AuctionGoodsListActivity extends SuperActivity implements AuctionGoodsListAdapter.GoodsOnClickListener
{
    /**
     * These fields are filled by ButterKnife.bind in onCreate and are null before that call.
     */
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
     * Holds the list from the last successful reply. It can be null if the server sent no Data.
     */
    private List<AuctionGoodsEntity> dataSource;
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bidding_goods_list);
        // Binding must come before initData and createUI, because createUI reads topBar,
        // swipeRefresh and mainRecycleView.
        ButterKnife.bind(this);
        initData();
        createUI();
        getUyouGoodsList();
    }

    private void initData()
    {
        // The receiver registered here is unregistered in onDestroy. Each onCreate registers it
        // once, so the two calls stay paired.
        IntentFilter intentFileter = new IntentFilter();
        intentFileter.addAction("com.selberix.b2bappACTION_AUCTIOON_GOODS_LIST_REFRESH");
        registerReceiver(receiver,intentFileter);
        // This is the scroll distance, 300dp converted to pixels, over which the top bar goes from
        // transparent to opaque.
        totolHeight = DisplayUtil.dp2px(this,300.0F);
    }

    private void createUI()
    {
        // The bar starts fully transparent, to match totalDy being 0.
        topBar.getBackground().setAlpha(0);
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener()
        {
            @Override
            public void onRefresh()
            {
               getUyouGoodsList();
            }
        });
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        mainRecycleView.setLayoutManager(layoutManager);
        adapter = new AuctionGoodsListAdapter(this, this);
        mainRecycleView.setAdapter(adapter);
        mainRecycleView.addOnScrollListener(new RecyclerView.OnScrollListener()
        {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy)
            {
                // totalDy sums the vertical deltas, and upward scrolls are negative. The sum
                // therefore tracks the list's offset from the top since the last reset.
                totalDy += dy;
                updateTopbar();
            }
        });
    }

    int totolHeight;
    int totalDy = 0;
    /**
     * Resets the tracked offset and makes the bar transparent again. It is used when the list
     * comes back empty and can no longer be scrolled.
     */
    public void initTopbar()
    {
        totalDy = 0;
        updateTopbar();
    }

    public void updateTopbar()
    {
        float currentHeight = totalDy;
        // The alpha is the offset's fraction of totolHeight, scaled to 0–255. For example, at
        // density 3, totolHeight is 900px; a totalDy of 450 gives 0.5 × 255 = 127.5, which
        // truncates to 127. A totalDy past 900 clamps to 255, and a negative one clamps to 0.
        int alpha = (int)((currentHeight*1.0F/totolHeight)*255.0F);
        if(alpha < 0) alpha = 0;
        else if(alpha>255) alpha = 255;
        topBar.getBackground().setAlpha(alpha);
    }

    private BroadcastReceiver receiver = new BroadcastReceiver()
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            if(intent == null) return;
            // The receiver reloads the list only for this action, which is the same string
            // registered in initData.
            if(intent.getAction().equals("com.selberix.b2bappACTION_AUCTIOON_GOODS_LIST_REFRESH"))
            {
                getUyouGoodsList();
            }
        }
    };


    /**
     * 获取数据列表
     */
    private void getUyouGoodsList()
    {
        // Any exception while building or sending the request is only printed, so the screen keeps
        // whatever it showed before.
        try
        {
            showProgressDialog(R.string.loading);
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("ActionName","GetUyouGoodsList");
            jsonObject.put("seller_id", UserSessionHelper.getUser().getSeller_id());
            // The callback ignores statusCode and error and handles the response string in every
            // case. A failed request therefore ends up on the null-result path.
            AsyncHttpUtils.post(jsonObject.toString(), "ActionMethod", ApiConstants.auctionGoodsServiceUrl, new AsyncHttpUtils.OnResponseListener()
            {
                @Override
                public void onResponse(int statusCode, String response, Throwable error)
                {
                    try
                    {
                        // The dialog is hidden before parsing, so an exception in handleResponse,
                        // which is only printed, does not leave the dialog on screen.
                        hideProgressDialog();
                        handleResponse(response);
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                }

                private void handleResponse(String response)
                {
                    // The refresh spinner is stopped first, so it also stops on both early returns
                    // below.
                    swipeRefresh.setRefreshing(false);
                    AuctionGoodsResponse res = GsonUtils.fromJson(response, AuctionGoodsResponse.class);
                    // A reply that cannot be parsed into AuctionGoodsResponse shows a fixed
                    // failure toast and keeps the current list.
                    if(res == null)
                    {
                        ToastUtils.show("数据获取失败");
                        return;
                    }
                    // Only the code "0000" counts as success. Any other code shows the server's
                    // Message and leaves the list unchanged.
                    if(!res.Code.equals("0000"))
                    {
                        ToastUtils.show(res.Message);
                        return;
                    }
                    dataSource = res.Data;
                    // The adapter is reloaded even when Data is null or empty, so old rows are
                    // cleared.
                    adapter.reloadData(dataSource);
                    if(dataSource == null || dataSource.size() == 0)
                    {
                        // An empty list resets the top bar and shows the placeholder, and tapping
                        // the placeholder retries the load.
                        initTopbar();
                        defaultLayout.setVisibility(View.VISIBLE);
                    }
                    else
                    {
                        defaultLayout.setVisibility(View.GONE);
                    }
                }
            });
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    @OnClick(R.id.close)
    void close()
    {
        finish();
    }

    @OnClick(R.id.my_auction)
    void goMyAuction()
    {
        // Users who are not logged in are sent to the login screen instead of their own auction
        // list.
        if(LoginStateUtils.needLogin())
        {
            DisplayUtil.startLogin(this);
            return;
        }
        startActivity(new Intent(this,MyBiddingGoodsListActivity.class));
    }

    @OnClick(R.id.default_layout)
    void defaultLayoutAction()
    {
        getUyouGoodsList();
    }

    @Override
    public void goDetail(AuctionGoodsEntity mAuctionGoodsEntity)
    {
        startActivity(new Intent(this,AuctionGoodsDetailActivity.class).putExtra("auctionId",mAuctionGoodsEntity.auctionId));
        // The event carries the goods id, auction id and goods name, and is sent only while the
        // analytics flag is on.
        if(ApiConstants.FeatureFlags.analyticsEnabled)
        {
            Map<String,String> params = RequestParams.buildParams();
            params.put("goodsId",mAuctionGoodsEntity.goodsId);
            params.put("auctionId",mAuctionGoodsEntity.auctionId);
            params.put("goodsName",mAuctionGoodsEntity.goodsName);
            MobclickAgent.onEvent(this,"You-splb01",params);
        }
    }

    @Override
    public void onResume()
    {
        super.onResume();
        getUyouGoodsList();
        // Page timing starts here and ends in onPause under the same flag, so the start and end
        // calls stay paired.
        if(ApiConstants.FeatureFlags.secondaryEnabled)
        {
            MobclickAgent.onPageStart("YOU好货列表");
        }
    }

    @Override
    public void onPause()
    {
        super.onPause();
        if(ApiConstants.FeatureFlags.secondaryEnabled)
        {
            MobclickAgent.onPageEnd("YOU好货列表");
        }
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        unregisterReceiver(receiver);
    }
}
