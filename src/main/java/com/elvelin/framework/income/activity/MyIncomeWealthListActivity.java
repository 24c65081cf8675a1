/*
 * Shows a pull-to-refresh, sticky-header list of the seller's records, fetched page by page from
 * the SOAP service with the action seller_get_detailcommi. Every load goes through loadListData
 * with a type: 0 for the first load behind a progress dialog, 1 for a pull-to-refresh, and 2 for
 * the next page, asked for from the footer text or by scrolling to the end. Each request runs on a
 * WealthListTask, and only the latest is kept in task. Starting a new request cancels the previous
 * one, so its result never reaches getData. getData then replaces or extends the adapter's list,
 * and resetListView picks the footer state: the empty view, the "no more" text, or neither.
 */
package com.elvelin.framework.income.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.TextView;

import com.elvelin.framework.api.ApiConstants;
import com.elvelin.framework.base.SuperActivity;
import com.elvelin.framework.couponcenter.activity.CouponSubFragment;
import com.elvelin.framework.myself.activity.entiy.UserEntity;
import com.elvelin.framework.myself.adapter.MyWealthAdapter;
import com.elvelin.framework.myself.response.MyBuTieEntityResponse;
import com.elvelin.framework.util.AppUtils;
import com.elvelin.framework.util.GsonUtils;
import com.elvelin.framework.util.SoapClient;
import com.elvelin.framework.util.UserSessionHelper;
import com.selberix.b2bapp.R;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import org.json.JSONObject;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

public class MyIncomeWealthListActivity extends SuperActivity implements View.OnClickListener,
        OnScrollListener, OnItemClickListener,
        StickyListHeadersListView.OnHeaderClickListener,
        StickyListHeadersListView.OnStickyHeaderChangedListener,
        StickyListHeadersListView.OnStickyHeaderOffsetChangedListener {
    private StickyListHeadersListView stickyList;

    /**
     * Holds the rows; its getList() size is the row count used for paging, for the scroll check
     * and for the footer state.
     */
    private MyWealthAdapter adapter;
    private PtrFrameLayout mPtrFrame;

    private View emptyView;
    private View footerView;
    /**
     * Latest request; it is never set back to null, so every later load calls cancel on it, which
     * has no effect once it has finished.
     */
    private WealthListTask task;
    private String BTobj;

    /**
     * One past the last visible position, as onScroll sets it; the footer rows are counted too.
     */
    private int lastVisibleItem;

    /**
     * Rows per server page, used to turn the loaded row count into the next page number.
     */
    private int pageSize = 10;
    // 声明变量
    UserEntity userEntity = new UserEntity();


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_weath_list);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        getSupportActionBar().show();
        android.support.v7.app.ActionBar.LayoutParams lp1 = new android.support.v7.app.ActionBar.LayoutParams(
                android.support.v7.app.ActionBar.LayoutParams.MATCH_PARENT, android.support.v7.app.ActionBar.LayoutParams.MATCH_PARENT, Gravity.CENTER);

        View cView = getLayoutInflater().inflate(R.layout.actionbar_view, null);
        getSupportActionBar().setCustomView(cView, lp1);
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);

        TextView title = (TextView) findViewById(R.id.actionbar_title);
        title.setText(R.string.sharemain_profit_bt_mx);

        View back = findViewById(R.id.actionbar_back);
        back.setOnClickListener(this);

        initView();
    }


    private void initView() {
        // The session user must be read before the first load below, because each request sends
        // its seller id.
        userEntity = UserSessionHelper.getUser();
        mPtrFrame = (PtrFrameLayout) findViewById(R.id.swipe_refresh_widget);
        // A pull-to-refresh reloads page 1 as type 1; the frame keeps refreshing until getData or
        // a later non-refresh load calls refreshComplete.
        mPtrFrame.setPtrHandler(new PtrHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                loadListData(1);
            }
            @Override
            public boolean checkCanDoRefresh(final PtrFrameLayout frame, final View content, final View header) {
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }
        });
        ((com.elvelin.framework.common.CustomPtrFrameLayout) mPtrFrame).init(mPtrFrame.getContext());

        stickyList = (StickyListHeadersListView) findViewById(R.id.list);
        // Empty-state view; it is added as a footer only while the list has no rows, and removed
        // before each replacing load.
        emptyView = CouponSubFragment.setEmptyUI(this, R.drawable.default_pic_butiemingxi, R.string.no_butie);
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

        stickyList.setOnItemClickListener(this);
        stickyList.setOnHeaderClickListener(this);
        stickyList.setOnStickyHeaderChangedListener(this);
        stickyList.setOnStickyHeaderOffsetChangedListener(this);
        stickyList.setOnScrollListener(this);

        stickyList.setDrawingListUnderStickyHeader(true);
        stickyList.setAreHeadersSticky(true);

        adapter = new MyWealthAdapter(MyIncomeWealthListActivity.this);
        stickyList.setAdapter(adapter);
        // First load, type 0, which shows the progress dialog.
        loadListData(0);

    }

    /**
     * Hides both footer indicators; each load and each result starts from this state.
     */
    private void resetView() {
        footerView.findViewById(R.id.more_progressbar).setVisibility(View.INVISIBLE);
        footerView.findViewById(R.id.more_text).setVisibility(View.INVISIBLE);
    }

    private void loadListData(int type) {
        if (task != null) {
            // A type 1 call comes from the refresh handler, and this request will end that
            // refresh; any other type ends a refresh that the cancelled task left open.
            if (type != 1) {
                mPtrFrame.refreshComplete();
            }
            // A cancelled AsyncTask does not run onPostExecute, so a late result from the old
            // request cannot overwrite this one.
            task.cancel(true);
        }
        resetView();
        if (type == 0) {
            showProgressDialog(R.string.loading);
        }
        int pageIndex = 1;
        if (type == 2) {
            footerView.findViewById(R.id.more_progressbar).setVisibility(View.VISIBLE);
            int count = adapter.getList().size();
            // Next page from the row count: 20 rows give 20/10+1 = 3, 15 rows leave a remainder so
            // 15/10+2 = 3, and 0 rows give 1.
            pageIndex = count % pageSize > 0 ? count / pageSize + 2 : count / pageSize + 1;
        }
        task = new WealthListTask();
        // The type goes first so the task can pass it back to getData; the page number is sent as
        // offset_id.
        task.execute(type, pageIndex);
    }

    /**
     * Runs on the main thread with the raw response for one request. Types 0 and 1 replace the
     * list, except that a refresh with no response keeps it, and type 2 appends to it.
     */
    private void getData(int type, String result) {
        // Every result closes the dialog and hides the footer indicators, whatever its type.
        hideProgressDialog();
        resetView();
        if (type == 1) {
            mPtrFrame.refreshComplete();
        }

        MyBuTieEntityResponse myOrderResponse = GsonUtils.fromJson3(result, MyBuTieEntityResponse.class);

        if (type == 0 || type == 1) {
            // The empty view is removed first, so that resetListView can add it again without
            // stacking copies.
            stickyList.removeFooterView(emptyView);
            if (type == 0 || result != null) {
                adapter.getList().clear();
            }
        }

        // A missing or empty page shows the "no more" text. On a type 2 request, or a type 1
        // request with no response, the rows already loaded are kept.
        if (myOrderResponse == null || myOrderResponse.Data == null
                || myOrderResponse.Data.size() == 0) {
            footerView.findViewById(R.id.more_text).setVisibility(View.VISIBLE);
            ((TextView) footerView.findViewById(R.id.more_text)).setText(R.string.footerview_nomore);
        } else {
            // Rows are appended in server order, so a type 2 page extends the pages already shown.
            adapter.getList().addAll(myOrderResponse.Data);
        }
        adapter.notifyDataSetChanged();
        resetListView();
    }

    private void resetListView() {
        // An empty list hides the text and shows the empty view instead. Fewer than 10 rows means
        // no full page came back, so "no more" is shown. With 10 or more rows the text keeps the
        // state getData left it in.
        if (adapter.getList().size() == 0) {
            footerView.findViewById(R.id.more_text).setVisibility(View.GONE);
            stickyList.addFooterView(emptyView, null, false);
        } else if (adapter.getList().size() < 10) {
            footerView.findViewById(R.id.more_text).setVisibility(View.VISIBLE);
            ((TextView) footerView.findViewById(R.id.more_text)).setText(R.string.footerview_nomore);
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Loads the next page when scrolling stops with the footer as the last visible row. With
        // 10 rows, a first position of 3 and 8 rows visible, lastVisibleItem is 11, and 11 - 1 ==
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
     * Sticky header, item and header click events need no action on this screen; the listeners are
     * only registered.
     */
    @Override
    public void onStickyHeaderOffsetChanged(StickyListHeadersListView l, View header,
                                            int offsetY) {

    }

    @Override
    public void onStickyHeaderChanged(StickyListHeadersListView l, View header,
                                      int itemPosition, long headerId) {

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {

    }

    @Override
    public void onHeaderClick(StickyListHeadersListView l, View header,
                              int itemPosition, long headerId, boolean currentlySticky) {

    }
    /**
     * 获取我的补贴明细异步类
     */
    public class WealthListTask extends AsyncTask<Integer, Void, String> {

        /**
         * Set in doInBackground from params[0] and read in onPostExecute, so each result is
         * handled with the type it was requested with.
         */
        private int requestType;

        @Override
        protected String doInBackground(Integer... params) {
            return fetchPage(params);
        }

        @Override
        protected void onPostExecute(String result) {
            handleResult(result);
        }

        /**
         * Runs on the background thread. It returns the raw response, or null when there is no
         * network or the request throws, and that null still goes on to getData.
         */
        protected String fetchPage(Integer... params) {
            String responseText = null;
            requestType = params[0];
            try {
                if (AppUtils.isNetworkConnected()) {

                    JSONObject json = new JSONObject();
                    json.put("sellerAction", "seller_get_detailcommi");
                    json.put("seller_id", userEntity.getSeller_id());
                    json.put("offset_id", params[1]);
                    responseText = SoapClient.requestSoap(json.toString(),
                            ApiConstants.sellerMainMethod,
                            ApiConstants.loginServiceUrl);

                } else {
                    showToast(R.string.data_error);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            return responseText;

        }

        /**
         * Runs on the main thread. An exception thrown while applying the result is printed and
         * dropped, leaving the list as far as getData got.
         */
        protected void handleResult(String result) {

            try {
                getData(this.requestType, result);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

}
