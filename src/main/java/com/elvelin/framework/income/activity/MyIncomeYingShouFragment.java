/*
 * Shows the seller's receivable summary above a pull-to-refresh, sticky-header list of earning
 * records, both fetched from the SOAP service. The summary starts from the session user's stored
 * totals. OverviewTask (action seller_get_overview) then fills in the unsettled and used amounts
 * when its response code is 0000. The list is paged through seller_get_earning with the same three
 * load types (0 first load, 1 refresh, 2 next page) and is handled by EarningListTask, which keeps
 * the rows already shown when a request fails. A pull-to-refresh runs both tasks, and tapping a
 * row that has an order number opens OrderManagerDetailActivity for that order.
 */
package com.elvelin.framework.income.activity;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.TextView;

import com.elvelin.framework.api.ApiConstants;
import com.elvelin.framework.base.SuperActivity;
import com.elvelin.framework.myself.activity.entiy.MyYingShowEntry;
import com.elvelin.framework.myself.activity.entiy.UserEntity;
import com.elvelin.framework.myself.adapter.MyYingShowAdapter;
import com.elvelin.framework.myself.response.MyGuideEntityResponse;
import com.elvelin.framework.myself.response.MyYShouEntityResponse;
import com.elvelin.framework.myshop.order.management.ui.OrderManagerDetailActivity;
import com.elvelin.framework.util.AppUtils;
import com.elvelin.framework.util.GsonUtils;
import com.elvelin.framework.util.SoapClient;
import com.elvelin.framework.util.ToastUtil;
import com.elvelin.framework.util.UserSessionHelper;
import com.selberix.b2bapp.R;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import org.json.JSONObject;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

public class MyIncomeYingShouFragment extends SuperActivity implements View.OnClickListener,
        OnScrollListener, OnItemClickListener,
        StickyListHeadersListView.OnHeaderClickListener,
        StickyListHeadersListView.OnStickyHeaderChangedListener,
        StickyListHeadersListView.OnStickyHeaderOffsetChangedListener {

    private StickyListHeadersListView stickyList;

    private MyYingShowAdapter adapter;
    private PtrFrameLayout mPtrFrame;
    private TextView mYSTitle;
    private TextView mYSCon;
    private TextView mYSNewTitle;
    private TextView mYSNewCon;
    private TextView mAvailable_YS;  //可用佣金
    private TextView mNotsettled_YS; //未结算佣金
    private TextView mSettled_YS;  //已结算佣金
    private TextView mUsed_YS;  //已使用佣金
    private View footerView;
    /**
     * Latest list request; it is never set back to null, so each load calls cancel on it.
     */
    private EarningListTask task;
    private String YSobj;

    /**
     * One past the last visible position from onScroll, footer row included.
     */
    private int lastVisibleItem;
    /**
     * Rows per server page, used to work out the next page number.
     */
    private int pageSize = 10;
    // 声明变量
    UserEntity userEntity = new UserEntity();


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ysweath_ptr);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        getSupportActionBar().show();
        android.support.v7.app.ActionBar.LayoutParams lp1 = new android.support.v7.app.ActionBar.LayoutParams(
                android.support.v7.app.ActionBar.LayoutParams.MATCH_PARENT, android.support.v7.app.ActionBar.LayoutParams.MATCH_PARENT, Gravity.CENTER);

        View cView = getLayoutInflater().inflate(R.layout.actionbar_view, null);
        getSupportActionBar().setCustomView(cView, lp1);
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);

        View back = findViewById(R.id.actionbar_back);
        back.setOnClickListener(this);

        TextView title = (TextView) findViewById(R.id.actionbar_title);
        title.setText(R.string.myself_yingshou);

        // Sets this screen's action bar background, title colour and back icon from resources.
        getSupportActionBar().setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.materials_deep_orange_A40)));
        TextView titleForeColor = (TextView) findViewById(R.id.actionbar_title);
        titleForeColor.setTextColor(getResources().getColor(R.color.white));
        ImageView titleForeImg = (ImageView) findViewById(R.id.actionbar_back);
        titleForeImg.setImageResource(R.drawable.ic_menu_back_red);


        // initView must run first: addListener uses the list and adapter created there, and its
        // listener replaces the one initView registers.
        initView();
        addListener();
    }



    private void initView() {
        // The session user supplies the summary totals below and the seller id that both tasks
        // send.
        userEntity = UserSessionHelper.getUser();

        mYSTitle = (TextView) findViewById(R.id.ystitile);
        mYSTitle.setText(R.string.allys);
        mYSCon = (TextView) findViewById(R.id.yscontent);
        // The total and newest-income lines come only from the stored user entity, so a
        // pull-to-refresh does not update them.
        mYSCon.setText("¥" + AppUtils.formatDecimal(userEntity.getAllIncome(), 2) + "元");

        mYSNewTitle = (TextView) findViewById(R.id.ysnewtitile);
        mYSNewTitle.setText(R.string.allnewys);
        mYSNewCon = (TextView) findViewById(R.id.ysnewcontent);
        mYSNewCon.setText("+¥" + AppUtils.formatDecimal(userEntity.getLast_earn(), 2) + "元");

        mAvailable_YS = (TextView) findViewById(R.id.Available_YS);
        mNotsettled_YS = (TextView) findViewById(R.id.Notsettled_YS);
        mSettled_YS = (TextView) findViewById(R.id.Settled_YS);
        mUsed_YS = (TextView) findViewById(R.id.Used_YS);

        // The available and settled amounts are also set only here; settled shows the same
        // last_earn value as the newest-income line.
        mAvailable_YS.setText("¥" + AppUtils.formatDecimal(userEntity.getUsableIncome(), 2));
        mSettled_YS.setText("¥" + AppUtils.formatDecimal(userEntity.getLast_earn(), 2));

        mPtrFrame = (PtrFrameLayout) findViewById(R.id.swipe_refresh_widget);
        // A pull-to-refresh reloads page 1 of the list and the overview amounts together; only the
        // list task ends the refresh animation.
        mPtrFrame.setPtrHandler(new PtrHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                loadListData(1);
                new OverviewTask().execute();
            }
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }
        });
        ((com.elvelin.framework.common.CustomPtrFrameLayout) mPtrFrame).init(mPtrFrame.getContext());

        stickyList = (StickyListHeadersListView) findViewById(R.id.list);
        footerView = LayoutInflater.from(this).inflate(R.layout.footerview_new, null);
        footerView.findViewById(R.id.more_text).setOnClickListener(
                new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        loadListData(2);
                    }
                });
        // Footer with the load-more progress bar and text; null data and false keep it from being
        // selectable.
        stickyList.addFooterView(footerView, null, false);

        // addListener later replaces this listener, so the activity's own onItemClick never
        // receives row clicks.
        stickyList.setOnItemClickListener(this);
        stickyList.setOnHeaderClickListener(this);
        stickyList.setOnStickyHeaderChangedListener(this);
        stickyList.setOnStickyHeaderOffsetChangedListener(this);
        stickyList.setOnScrollListener(this);

        stickyList.setDrawingListUnderStickyHeader(true);
        stickyList.setAreHeadersSticky(true);

        adapter = new MyYingShowAdapter(MyIncomeYingShouFragment.this);
        stickyList.setAdapter(adapter);
        // The overview and the first list page are requested together on start; only the list load
        // shows the progress dialog.
        new OverviewTask().execute();
        loadListData(0);


    }
    /**
     * Hides the load-more progress and text views, looked up by id on the activity; every load and
     * every result starts from here.
     */
    private void resetView() {
        findViewById(R.id.more_progressbar).setVisibility(View.INVISIBLE);
        findViewById(R.id.more_text).setVisibility(View.INVISIBLE);
    }

    /**
     * Types 0 and 1 request page 1; type 2 requests the page after the rows already loaded.
     */
    private void loadListData(int type) {
        if (task != null) {
            // A type 1 call comes from the refresh handler, and this request will end that
            // refresh; other types end a refresh that a cancelled task left open.
            if (type != 1) {
                mPtrFrame.refreshComplete();
            }
            // A cancelled AsyncTask does not run onPostExecute, so the old result cannot replace
            // this request's.
            task.cancel(true);
        }
        resetView();
        if (type == 0) {
            showProgressDialog(R.string.loading);
        }
        int pageIndex = 1;
        if (type == 2) {
            findViewById(R.id.more_progressbar).setVisibility(View.VISIBLE);
            int count = adapter.getList().size();
            // For example, 10 rows give 10/10+1 = 2, 25 rows leave 5 over so 25/10+2 = 4, and no
            // rows give 1.
            pageIndex = count % pageSize > 0 ? count / pageSize + 2 : count
                    / pageSize + 1;
        }
        task = new EarningListTask();
        task.execute(type, pageIndex);
    }

    private void addListener() {
        stickyList.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                // The click position is used directly as an index into the adapter's list; a row
                // without an order number does nothing.
                String order_no = ((MyYingShowEntry) adapter.getList().get(position)).getOrder_no();
                if (TextUtils.isEmpty(order_no)) {
                    return;
                }
                Intent mIntent = new Intent(getApplicationContext(),
                        //收入-有钱订单详情
                        OrderManagerDetailActivity.class);
                Bundle mBundle = new Bundle();
                // The detail screen gets the user, the row's state text and its order number in
                // one bundle.
                mBundle.putSerializable("UserEntity", userEntity);
                mBundle.putString("order_state", ((MyYingShowEntry) adapter.getList().get(position)).getStatetxt());
                mBundle.putString("order_no", order_no);
                mIntent.putExtras(mBundle);
                startActivity(mIntent);

            }

        });
    }

    private void getData(int type, String result) {
        // Runs only for requests that did not fail; EarningListTask.handleResult handles the
        // failure path itself.
        hideProgressDialog();
        resetView();
        if (type == 1) {
            mPtrFrame.refreshComplete();
        }
        MyYShouEntityResponse myOrderResponse = GsonUtils.fromJson3(result, MyYShouEntityResponse.class);

        if (type == 0 || type == 1) {
            // Types 0 and 1 always clear the rows. With no network the task is not marked failed,
            // so its null result comes here and empties the list.
            adapter.getList().clear();
        }

        // A missing or empty page shows the "no more" text; on a type 2 load the earlier rows
        // stay.
        if (myOrderResponse == null || myOrderResponse.Data == null
                || myOrderResponse.Data.size() == 0) {

            findViewById(R.id.more_text).setVisibility(
                    View.VISIBLE);
            ((TextView) findViewById(R.id.more_text)).setText(R.string.footerview_nomore);

        } else {
            adapter.getList().addAll(myOrderResponse.Data);
        }
        adapter.notifyDataSetChanged();
        resetListView();
    }

    private void resetListView() {
        // An empty list shows the noshouru text in the footer rather than a separate empty view;
        // fewer than 10 rows shows "no more".
        if (adapter.getList().size() == 0) {
            findViewById(R.id.more_text).setVisibility(
                    View.VISIBLE);
            ((TextView) findViewById(R.id.more_text)).setText(R.string.noshouru);
        } else if (adapter.getList().size() < 10) {
            findViewById(R.id.more_text).setVisibility(
                    View.VISIBLE);
            ((TextView) findViewById(R.id.more_text)).setText(R.string.footerview_nomore);
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Loads the next page when scrolling stops with the footer as the last visible row. For
        // example, 10 rows with a first position of 2 and 9 rows visible give 11, and 11 - 1 ==
        // 10.
        if (lastVisibleItem - 1 == adapter.getList().size() && scrollState == OnScrollListener.SCROLL_STATE_IDLE) {
            loadListData(2);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {
        lastVisibleItem = firstVisibleItem + visibleItemCount;

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.actionbar_back) {
            finish();
        }
    }

    /**
     * Sticky header and header click events need no action on this screen.
     */
    @Override
    public void onStickyHeaderOffsetChanged(StickyListHeadersListView l, View header,
                                            int offsetY) {

    }

    @Override
    public void onStickyHeaderChanged(StickyListHeadersListView l, View header,
                                      int itemPosition, long headerId) {

    }

    /**
     * Never called for row clicks, because addListener installs its own listener in place of this
     * one.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {

    }

    @Override
    public void onHeaderClick(StickyListHeadersListView l, View header,
                              int itemPosition, long headerId, boolean currentlySticky) {

    }
    /**
     * 获取应收概览异步类
     */
    public class OverviewTask extends AsyncTask<String, Void, String> {
        /**
         * Stays null when there is no network or the request throws, and then that null is what
         * the task returns.
         */
        private String responseText = null;
        @Override
        protected String doInBackground(String... params) {
            return fetchOverview(params);
        }

        @Override
        protected void onPostExecute(String result) {
            handleResult(result);
        }
        /**
         * Runs on the background thread and sends only the action and the seller id, with no
         * paging.
         */
        protected String fetchOverview(String... params) {
            try {
                if (AppUtils.isNetworkConnected()) {
                    JSONObject json = new JSONObject();

                    json.put("sellerAction", "seller_get_overview");
                    json.put("seller_id", userEntity.getSeller_id());

                    responseText = SoapClient.requestSoap(json.toString(),
                            ApiConstants.sellerMainMethod,
                            ApiConstants.loginServiceUrl);

                } else {
                    ToastUtil.showToastRes(R.string.networkerr);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return responseText; // json格式字符串
        }
        /**
         * 返回处理
         */
        protected void handleResult(String result) {
            try {
                applyOverview(result);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        /**
         * Runs on the main thread. A null Code makes equals throw, which handleResult catches and
         * prints, leaving the amounts unchanged. Any code other than 0000 also leaves them
         * unchanged, with no message.
         */
        private void applyOverview(String result) {
            MyGuideEntityResponse response = GsonUtils.fromJson3(result, MyGuideEntityResponse.class);
            if (response == null||response.Data == null) {
                showToast(R.string.dataerr);
            } else {
                //接口返回是0000才能使用返回值
                if (response.Code.equals("0000")) {
                    //未结算佣金
                    mNotsettled_YS.setText("¥" + AppUtils.formatDecimal(response.Data.frozen_amount, 2));
                    //已使用佣金
                    mUsed_YS.setText("¥" + AppUtils.formatDecimal(response.Data.used_amount, 2));
                }

            }
        }

    }
    /**
     * 获取应收列表
     */
    public class EarningListTask extends AsyncTask<Integer, Void, String> {

        /**
         * Set in doInBackground and read in onPostExecute, to route the result by its type.
         */
        private int requestType;
        /**
         * True when a request was sent and came back null or threw. With no network it stays
         * false, and the null result goes on to getData.
         */
        private boolean failed;

        @Override
        protected String doInBackground(Integer... params) {
            return fetchPage(params);
        }

        @Override
        protected void onPostExecute(String result) {
            handleResult(result);
        }

        protected String fetchPage(Integer... params) {
            String responseText = null;
            requestType = params[0];
            try {
                if (AppUtils.isNetworkConnected()) {

                    JSONObject json = new JSONObject();
                    json.put("sellerAction", "seller_get_earning");
                    json.put("seller_id", userEntity.getSeller_id());
                    json.put("offset_id", params[1]);
                    responseText = SoapClient.requestSoap(json.toString(),
                            ApiConstants.sellerMainMethod,
                            ApiConstants.loginServiceUrl);
                    failed = responseText == null;
                } else {
                    ToastUtil.showToastRes(R.string.networkerr);
                }
            } catch (Exception e) {
                e.printStackTrace();
                // Any exception, including one while building the JSON, marks the request as
                // failed.
                failed = true;
            }
            return responseText; // json格式字符串
        }

        protected void handleResult(String result) {
            try {
                // On failure the list is left untouched. The cleanup getData would do still runs
                // here, so the dialog and the refresh do not stay open.
                if (failed) {
                    // Keep the rows already shown and report the failed request.
                    hideProgressDialog();
                    resetView();
                    if (requestType == 1) {
                        mPtrFrame.refreshComplete();
                    }
                    showToast(R.string.dataerr);
                    return;
                }
                getData(this.requestType, result);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
