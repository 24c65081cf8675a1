/*
 * Lists the current seller's own auction goods, and re-feeds the same list to the adapter once a
 * second while the screen is visible. The list loads in onCreate, on pull to refresh and on a tap
 * of the empty placeholder. A successful load replaces the data and restarts the once-a-second
 * timer. The timer's background thread posts message 1 to a Handler, which reloads the adapter on
 * the main thread. The timer is cancelled in onPause and onDestroy and recreated in onResume when
 * none exists. Row actions open the cashier for an order's payment or the order detail screen.
 */
package com.elvelin.framework.goodsbidding.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.elvelin.framework.base.SuperActivity;
import com.elvelin.framework.api.ApiConstants;
import com.elvelin.framework.goodsbidding.adapter.MyAuctionGoodsListAdapter;
import com.elvelin.framework.goodsbidding.entity.MyAuctionGoodsEntity;
import com.elvelin.framework.goodsbidding.entity.MyAuctionOrderEntity;
import com.elvelin.framework.goodsbidding.response.MyAuctionGoodsResponse;
import com.elvelin.framework.order_new.cashier_v5.CashierV5Activity;
import com.elvelin.framework.order_new.cashier_v5.PayParam;
import com.elvelin.framework.order_new.detail.OrderDetailActivity;
import com.elvelin.framework.util.AsyncHttpUtils;
import com.elvelin.framework.util.GsonUtils;
import com.elvelin.framework.util.ToastUtils;
import com.elvelin.framework.util.UserSessionHelper;
import com.selberix.b2bapp.R;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class MyBiddingGoodsListActivity extends SuperActivity implements MyAuctionGoodsListAdapter.MyAuctionActionListener
{
    @BindView(R.id.swipe_refresh)
    SwipeRefreshLayout swipeRefresh;
    @BindView(R.id.main_recycle_view)
    RecyclerView mainRecycleView;
    @BindView(R.id.default_layout)
    LinearLayout defaultLayout;

    /**
     * Holds the list from the last successful reply, and the timer ticks reuse it. If it is null
     * or empty, no timer runs.
     */
    private List<MyAuctionGoodsEntity> dataSource;
    private MyAuctionGoodsListAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_bidding_goods_list);
        ButterKnife.bind(this);
        initData();
        createUI();
        getMyUyouGoodsList();
    }

    private void initData()
    {
    }

    private void createUI()
    {
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener()
        {
            @Override
            public void onRefresh()
            {
                getMyUyouGoodsList();
            }
        });
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        mainRecycleView.setLayoutManager(layoutManager);
        adapter = new MyAuctionGoodsListAdapter(this, this);
        mainRecycleView.setAdapter(adapter);
    }

    /**
     * 获取我的商品列表
     */
    private void getMyUyouGoodsList()
    {
        try
        {
            // Any exception while building or sending the request is only printed and leaves the
            // current list in place.
            showProgressDialog(R.string.loading);
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("ActionName", "GetMyUyouGoodsList");
            jsonObject.put("seller_id", UserSessionHelper.getUser().getSeller_id());
            AsyncHttpUtils.post(jsonObject.toString(), "ActionMethod", ApiConstants.auctionGoodsServiceUrl, new AsyncHttpUtils.OnResponseListener()
            {
                @Override
                public void onResponse(int statusCode, String response, Throwable error)
                {
                    // The dialog and spinner are cleared before parsing, so they go away even when
                    // handleResponse throws or returns early.
                    hideProgressDialog();
                    swipeRefresh.setRefreshing(false);
                    try
                    {
                        handleResponse(response);
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                }

                private void handleResponse(String response)
                {
                    // A reply that cannot be parsed shows a fixed failure toast. A code other than
                    // "0000" shows the server's Message. In both cases the old list and timer are
                    // kept.
                    MyAuctionGoodsResponse result = GsonUtils.fromJson(response, MyAuctionGoodsResponse.class);
                    if (result == null)
                    {
                        ToastUtils.show("数据获取失败");
                        return;
                    }
                    if (!result.Code.equals("0000"))
                    {
                        ToastUtils.show(result.Message);
                        return;
                    }
                    dataSource = result.Data;
                    adapter.reloadData(dataSource);
                    // The timer must be cancelled first. startTimer reuses an existing Timer and
                    // would add a second repeating task to it, which would double the reloads per
                    // second.
                    cancelTimer();
                    startTimer();
                    if (dataSource == null || dataSource.size() == 0)
                    {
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

    /**
     * This is null whenever no ticks are scheduled, and onResume checks it to decide whether to
     * start a new timer.
     */
    private Timer timer;

    @OnClick(R.id.close)
    void close()
    {
        finish();
    }

    @OnClick(R.id.default_layout)
    void defaultAction()
    {
        getMyUyouGoodsList();
    }

    @Override
    public void payAction(MyAuctionGoodsEntity mAuctionGoodsEntity)
    {
        // Rows without an order do nothing. Otherwise the cashier gets the order type, number, pay
        // order id and the goods' current price.
        if(mAuctionGoodsEntity.order == null) return;
        MyAuctionOrderEntity order = mAuctionGoodsEntity.order;

        CashierV5Activity.pay(this,new PayParam(Integer.valueOf(order.type), "", order.order_no, order.pay_orderId, Double.valueOf(mAuctionGoodsEntity.currPrice),false,null));
    }

    @Override
    public void goOrderAction(MyAuctionGoodsEntity mAuctionGoodsEntity)
    {
        // This reads order.type and order_no directly, so the row is expected to carry an order.
        OrderDetailActivity.startWith(this,mAuctionGoodsEntity.order.order_no,false, Integer.valueOf(mAuctionGoodsEntity.order.type));
    }




    /**
     * A Handler created without a Looper uses the looper of the thread creating it, which is the
     * main thread when the activity is constructed. This lets the ticks posted from the timer's
     * thread update the adapter safely.
     */
    private Handler handler = new Handler()
    {
        public void handleMessage(Message msg)
        {
            switch (msg.what)
            {
                case 1:
                    countDownTime();
                    break;
            }
        }
    };

    /**
     * 开启计时器 每秒刷新一次
     */
    private void startTimer()
    {
        // With nothing to show, any running timer is stopped and no new one is made.
        if(dataSource == null || dataSource.size() == 0)
        {
            cancelTimer();
            return;
        }
        if(timer == null)
        {
            timer = new Timer();
        }
        // The delay of 0 and period of 1000ms give a first tick at once and then one every second,
        // each tick sending message what=1.
        timer.schedule(new TimerTask()
        {
            @Override
            public void run()
            {
                Message message = new Message();
                message.what = 1;
                handler.sendMessage(message);
            }
        }, 0, 1000);
    }

    /**
     * A cancelled Timer cannot take new tasks. It is nulled here so that the next startTimer
     * creates a fresh one.
     */
    private void cancelTimer()
    {
        if(timer != null)
        {
            timer.cancel();
            timer = null;
        }
    }

    private void countDownTime()
    {
        // Each tick reloads the adapter with the same list and makes no new request.
        adapter.reloadData(dataSource);
    }

    @Override
    public void onPause()
    {
        super.onPause();
        // Ticks stop while the screen is hidden and restart in onResume.
        cancelTimer();
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // On the first resume after onCreate, dataSource is still null, so startTimer returns
        // early. The timer then starts when the load succeeds.
        if(timer == null)
        {
            startTimer();
        }
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
       cancelTimer();
    }
}
