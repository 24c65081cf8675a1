/*
 * Shows the current seller's own auction goods and keeps their countdowns moving. On create, on
 * swipe-to-refresh, on a tap on the empty placeholder, and on every app-wide refresh event, it
 * posts a GetMyUyouGoodsList request with the seller id. A response with code "0000" stores the
 * list in dataSource and gives it to the adapter. A one-second Timer then sends message 1 to the
 * main-thread handler, which gives the same list to the adapter again. The timer is restarted
 * after each successful load and on resume, and cancelled on pause and destroy. Adapter callbacks
 * open the cashier to pay, or the order detail screen.
 */
package com.elvelin.framework.goodsbidding.ui.activity;

import android.arch.lifecycle.Observer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.elvelin.framework.AppEventHub;
import com.elvelin.framework.api.ApiConstants;
import com.elvelin.framework.base.SuperActivity;
import com.elvelin.framework.goodsbidding.entity.MyAuctionGoodsEntity;
import com.elvelin.framework.goodsbidding.entity.MyAuctionOrderEntity;
import com.elvelin.framework.goodsbidding.response.MyAuctionGoodsResponse;
import com.elvelin.framework.goodsbidding.ui.adapter.MyAuctionGoodsListAdapter;
import com.elvelin.framework.order_new.cashier_v5.CashierV5Activity;
import com.elvelin.framework.order_new.cashier_v5.PayParam;
import com.elvelin.framework.order_new.detail.OrderDetailActivity;
import com.elvelin.framework.util.AsyncHttpUtils;
import com.elvelin.framework.util.GsonUtils;
import com.elvelin.framework.util.NumberFormatUtils;
import com.elvelin.framework.util.ToastUtil;
import com.elvelin.framework.util.UserSessionHelper;
import com.selberix.b2bapp.R;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class MyBiddingGoodsListActivity extends SuperActivity implements MyAuctionGoodsListAdapter.MyAuctionActionListener {

    @BindView(R.id.swipe_refresh)
    SwipeRefreshLayout swipeRefresh;
    @BindView(R.id.main_recycle_view)
    RecyclerView mainRecycleView;
    @BindView(R.id.default_layout)
    LinearLayout defaultLayout;

    /**
     * Null whenever nothing is ticking. A cancelled java.util.Timer cannot schedule again, so
     * cancelTimer nulls it and startTimer builds a fresh one.
     */
    private Timer timer;
    /**
     * The last list from a successful response. The parser, startTimer's empty check and each tick
     * all share it.
     */
    private List<MyAuctionGoodsEntity> dataSource;
    private MyAuctionGoodsListAdapter adapter;

    /**
     * Created during construction on the main thread, so messages are handled there. The Timer
     * thread must not touch views, so it only posts message 1 and the adapter refresh runs here.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                countDownTime();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_bidding_goods_list);
        ButterKnife.bind(this);

        initData();
        createUI();
        getMyUyouGoodsList();

        // Any emitted value reloads the list, whatever the Boolean says. Passing this as the owner
        // ties delivery to the activity lifecycle.
        AppEventHub.refreshEvent.getLiveData(this).observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(@Nullable Boolean should) {
                getMyUyouGoodsList();
            }
        });
    }

    private void initData() {

    }

    /**
     * Must run before the first request, because the response parser calls adapter.reloadData and
     * needs the adapter to exist.
     */
    private void createUI() {
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getMyUyouGoodsList();
            }
        });
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        mainRecycleView.setLayoutManager(layoutManager);
        adapter = new MyAuctionGoodsListAdapter(this, this);
        mainRecycleView.setAdapter(adapter);
    }

    /**
     * The progress dialog opened here is closed in the callback for every response, including
     * failed ones. The outer catch covers a failure while building the JSON body.
     */
    private void getMyUyouGoodsList() {
        try {
            showProgressDialog(R.string.loading);

            JSONObject jsonObject = new JSONObject();
            jsonObject.put("ActionName", "GetMyUyouGoodsList");
            jsonObject.put("seller_id", UserSessionHelper.getUser().getSeller_id());
            AsyncHttpUtils.postXml(jsonObject.toString(), "ActionMethod", ApiConstants.auctionGoodsServiceUrl, new AsyncHttpUtils.OnResponseListener() {
                @Override
                public void onResponse(int statusCode, String responseString, Throwable error) {
                    // The dialog and the swipe spinner are cleared before parsing, so a parse
                    // exception, which is only printed, cannot leave them showing.
                    hideProgressDialog();
                    swipeRefresh.setRefreshing(false);
                    try {
                        parseResponse(responseString);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                // A null parse result shows a generic failure toast, and any code other than
                // "0000" shows the server's Message. In both cases the previous list, the timer
                // and the placeholder stay as they were.
                private void parseResponse(String responseString) {
                    MyAuctionGoodsResponse response = GsonUtils.fromJson3(responseString, MyAuctionGoodsResponse.class);
                    if (response == null) {
                        ToastUtil.showToast("数据获取失败");
                        return;
                    }
                    if (!response.Code.equals("0000")) {
                        ToastUtil.showToast(response.Message);
                        return;
                    }
                    dataSource = response.Data;
                    adapter.reloadData(dataSource);
                    // Cancelling first keeps a single periodic task. A second schedule on a live
                    // timer would add another one-second task, and the list would be redrawn twice
                    // per second.
                    cancelTimer();
                    startTimer();
                    // The placeholder shows for both a null list and an empty list.
                    if (dataSource == null || dataSource.size() == 0) {
                        defaultLayout.setVisibility(View.VISIBLE);
                    } else {
                        defaultLayout.setVisibility(View.GONE);
                    }
                }
            });
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * With no items it only clears the timer. Otherwise it schedules with a 0 ms delay and a 1000
     * ms period, so the first tick comes at once.
     */
    private void startTimer() {
        if (dataSource == null || dataSource.size() == 0) {
            cancelTimer();
            return;
        }
        if (timer == null) {
            timer = new Timer();
        }
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                Message message = new Message();
                message.what = 1;
                handler.sendMessage(message); // 发送消息
            }
        }, 0, 1000);
    }

    private void cancelTimer() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    /**
     * Runs once per tick on the main thread and gives the unchanged list reference to the adapter
     * again.
     */
    private void countDownTime() {
        adapter.reloadData(dataSource);
    }

    @OnClick(R.id.close)
    void close() {
        finish();
    }

    /**
     * The empty-state view also serves as a retry button.
     */
    @OnClick(R.id.default_layout)
    void defaultAction() {
        getMyUyouGoodsList();
    }

    /**
     * Only entities with an order open the cashier. The order type string goes through
     * Integer.valueOf, and real_amount is parsed to a BigDecimal and then passed as a double.
     */
    @Override
    public void payAction(MyAuctionGoodsEntity entity) {
        if (entity.order != null) {
            MyAuctionOrderEntity orderEntity = entity.order;
            CashierV5Activity.pay(this, new PayParam(Integer.valueOf(orderEntity.type), "", orderEntity.order_no, orderEntity.pay_orderId,
                    NumberFormatUtils.parseBigDecimal(entity.order.real_amount).doubleValue(), false));
        }
    }

    /**
     * The order type is parsed to an int in the same way as in payAction.
     */
    @Override
    public void goOrderAction(MyAuctionGoodsEntity entity) {
        OrderDetailActivity.startWith(this, entity.order.order_no, false, Integer.valueOf(entity.order.type));
    }

    /**
     * No ticks are sent while the screen is not in the foreground.
     */
    @Override
    public void onPause() {
        super.onPause();
        cancelTimer();
    }

    /**
     * Cancel, then start, so one task is left. Before the first load finishes dataSource is null,
     * and startTimer simply leaves no timer.
     */
    @Override
    public void onResume() {
        super.onResume();
        cancelTimer();
        startTimer();
    }
    /**
     * Stops the timer and unregisters this activity from the refresh event it observed in
     * onCreate.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        cancelTimer();
        AppEventHub.refreshEvent.unregister(this);
    }

}
