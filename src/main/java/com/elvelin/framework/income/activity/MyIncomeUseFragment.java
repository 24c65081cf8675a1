/*
 * Shows the seller's income totals, taken from the session user, above a paged list of revenue
 * detail rows with sticky headers. loadListData takes a mode: 0 is the first load with a progress
 * dialog, 1 is pull-to-refresh and 2 loads the next page, from a footer click or from scrolling to
 * the bottom. Each call cancels the running LoadTask, works out the page to ask for and starts a
 * new task. That task fetches the page in the background, and getData then replaces the list
 * (modes 0 and 1) or appends to it (mode 2). resetListView then sets the footer text from the
 * final row count.
 */
package com.elvelin.framework.income.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.TextView;

import com.elvelin.framework.api.ApiConstants;
import com.elvelin.framework.base.SuperFragment;
import com.elvelin.framework.income.adapter.MyIncomeAllAdapter;
import com.elvelin.framework.income.entry.MyIncomeAllEntry;
import com.elvelin.framework.income.response.MyIncomeAllResponse;
import com.elvelin.framework.myself.activity.entiy.UserEntity;
import com.elvelin.framework.myshop.order.management.ui.OrderManagerDetailActivity;
import com.elvelin.framework.util.AppUtils;
import com.elvelin.framework.util.GsonUtils;
import com.elvelin.framework.util.SoapClient;
import com.elvelin.framework.util.ToastUtil;
import com.elvelin.framework.util.UserSessionHelper;
import com.selberix.b2bapp.R;

import org.json.JSONObject;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

/**
 * 我的收入
 */
public class MyIncomeUseFragment extends SuperFragment implements SwipeRefreshLayout.OnRefreshListener,
        View.OnClickListener, AbsListView.OnScrollListener, AdapterView.OnItemClickListener,
        StickyListHeadersListView.OnHeaderClickListener, StickyListHeadersListView.OnStickyHeaderChangedListener,
        StickyListHeadersListView.OnStickyHeaderOffsetChangedListener {

    //应收
    private String YSobj;
    private TextView mYingShou;
    private TextView mYSCon, mYSNewCon;
    private TextView mYSTitle, mYSNewTitle;
    private TextView mAvailable_YS, mNotsettled_YS, mSettled_YS, mUsed_YS;

    /**
     * Holds one past the index of the last visible row, as set by onScroll; onScrollStateChanged
     * reads it to detect the bottom of the list.
     */
    private int lastVisibleItem;
    private SwipeRefreshLayout mSwipeRefreshWidget;

    private StickyListHeadersListView stickyList;
    private MyIncomeAllAdapter adapter;
    private View footerView;
    /**
     * The latest LoadTask started; loadListData cancels it before replacing it, so only one page
     * request is handled at a time.
     */
    private LoadTask task;
    UserEntity userEntity = new UserEntity();
    /**
     * Rows per server page; used to turn the current row count into the next offset_id.
     */
    private int pageSize = 10;

    @SuppressLint("InflateParams")
    @Override
    public View onCreateView(LayoutInflater inflater,
                             @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.activity_ysweath, null);
        initView(view);
        addListener();
        return view;
    }

    /**
     * 初始化
     *
     * @param v
     */
    private void initView(View v) {
        // The totals below come from the session user and are not refreshed by the list requests.
        userEntity = UserSessionHelper.getUser();

        mYSTitle = (TextView) v.findViewById(R.id.ystitile);
        mYSTitle.setText(R.string.allys);
        mYSCon = (TextView) v.findViewById(R.id.yscontent);
        mYSCon.setText("¥" + AppUtils.formatDecimal(userEntity.getAllIncome(), 2) + "元");

        mYSNewTitle = (TextView) v.findViewById(R.id.ysnewtitile);
        mYSNewTitle.setText(R.string.allnewys);
        mYSNewCon = (TextView) v.findViewById(R.id.ysnewcontent);
        mYSNewCon.setText("+¥"
                + AppUtils.formatDecimal(userEntity.getLast_earn(), 2) + "元");

        mYingShou = (TextView) v.findViewById(R.id.yingshou);
        mAvailable_YS = (TextView) v.findViewById(R.id.Available_YS);
        mNotsettled_YS = (TextView) v.findViewById(R.id.Notsettled_YS);
        mSettled_YS = (TextView) v.findViewById(R.id.Settled_YS);
        mUsed_YS = (TextView) v.findViewById(R.id.Used_YS);
        mYingShou.setText("¥"
                + AppUtils.formatDecimal(userEntity.getAllIncome(), 2));
        mAvailable_YS.setText("¥"
                + AppUtils.formatDecimal(userEntity.getUsableIncome(), 2));
        mSettled_YS.setText("¥"
                + AppUtils.formatDecimal(userEntity.getLast_earn(), 2));

        mSwipeRefreshWidget = (SwipeRefreshLayout) v
                .findViewById(R.id.swipe_refresh_widget);
        mSwipeRefreshWidget.setColorScheme(
                getResources().getColor(R.color.color1),
                getResources().getColor(R.color.color2),
                getResources().getColor(R.color.color3),
                getResources().getColor(R.color.color4));
        mSwipeRefreshWidget.setOnRefreshListener(this);
        stickyList = (StickyListHeadersListView) v.findViewById(R.id.list);
        // The footer is the only load-more control besides scrolling, and its text also shows the
        // empty and no-more messages.
        footerView = LayoutInflater.from(getActivity()).inflate(R.layout.footerview_new, null);
        footerView.findViewById(R.id.more_text).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadListData(2);
            }
        });
        // The third argument false adds the footer as a non-selectable row.
        stickyList.addFooterView(footerView, null, false);
        stickyList.setOnItemClickListener(this);
        stickyList.setOnHeaderClickListener(this);
        stickyList.setOnStickyHeaderChangedListener(this);
        stickyList.setOnStickyHeaderOffsetChangedListener(this);
        stickyList.setOnScrollListener(this);
        stickyList.setDrawingListUnderStickyHeader(true);
        stickyList.setAreHeadersSticky(true);
        adapter = new MyIncomeAllAdapter(getActivity());
        stickyList.setAdapter(adapter);
        // The first load runs as soon as the views exist, in mode 0 with a progress dialog.
        loadListData(0);
    }

    private void resetView() {
        // Hides both footer widgets; each caller makes visible only the one it needs afterwards.
        footerView.findViewById(R.id.more_progressbar).setVisibility(View.INVISIBLE);
        footerView.findViewById(R.id.more_text).setVisibility(View.INVISIBLE);
    }

    private void loadListData(int page) {
        // A cancelled AsyncTask does not run onPostExecute, so its spinner would stay on. Modes 0
        // and 2 therefore stop it here, while mode 1 turns it on again just below.
        if(task!=null) {
            if (page != 1) {
                mSwipeRefreshWidget.setRefreshing(false);
            }
            task.cancel(true);
        }
        resetView();
        if (page == 0) showProgressDialog(R.string.loading);
        if (page == 1)
            mSwipeRefreshWidget.setRefreshing(true);

        // Modes 0 and 1 always request the first page, which is 1-based.
        int offset_id = 1;

        if (page == 2) {
            footerView.findViewById(R.id.more_progressbar).setVisibility(View.VISIBLE);
            int size = adapter.getList().size();
            // Gives the next 1-based page: 20 rows gives 20/10+1 = 3, and 15 rows gives 15%10 > 0,
            // so 15/10+2 = 3. A partly filled last page is skipped, not requested again.
            offset_id = size % pageSize > 0 ? size / pageSize + 2 : size / pageSize + 1;
        }
        task = new LoadTask();
        // params[0] carries the mode and params[1] carries the page number into fetchPage.
        task.execute(page, offset_id);
    }

    /**
     * 　加载监听
     */
    private void addListener() {
        // Replaces the listener set to this fragment in initView, so the fragment's own empty
        // onItemClick is never called.
        stickyList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                // Rows without an order number are not clickable; the rest open the order detail
                // with the user, the row's state text and the order number.
                String order_no = ((MyIncomeAllEntry) adapter.getList().get(position)).order_no;
                if (!TextUtils.isEmpty(order_no)) {
                    Intent mIntent = new Intent(getActivity(), OrderManagerDetailActivity.class);
                    Bundle mBundle = new Bundle();
                    mBundle.putSerializable("UserEntity", userEntity);
                    mBundle.putString("order_state", ((MyIncomeAllEntry) adapter.getList().get(position)).statetxt);
                    mBundle.putString("order_no", order_no);
                    mIntent.putExtras(mBundle);
                    startActivity(mIntent);
                }
            }
        });
    }

    /**
     * Runs one page request off the main thread and passes its result to handleResponse on the
     * main thread.
     */
    public class LoadTask extends AsyncTask<Integer, Void, String> {
        private int pageType;
        /**
         * Set during the background work and read in onPostExecute; stays false when there is no
         * network.
         */
        private boolean failed;

        @Override
        protected String doInBackground(Integer... params) {
            return fetchPage(params);
        }

        @Override
        protected void onPostExecute(String response) {
            handleResponse(response);
        }

        /**
         * Returns null when there is no network, and that null is still passed to getData. A
         * request that fails or throws is marked as failed, and the shown rows are kept. pageType is kept
         * in a field so that onPostExecute handles the result in the mode that started it.
         */
        protected String fetchPage(Integer... params) {
            pageType = params[0];
            String result = null;
            try {
                if (AppUtils.isNetworkConnected()) {
                    JSONObject jsonParentObject = new JSONObject();
                    jsonParentObject.put("sellerAction", "get_revenue_detail");
                    jsonParentObject
                            .put("seller_id", userEntity.getSeller_id());
                    // The page number from loadListData, sent as the server's offset.
                    jsonParentObject.put("offset_id", params[1]);
                    result = SoapClient.requestSoap(jsonParentObject.toString(),
                            ApiConstants.sellerMainMethod,
                            ApiConstants.loginServiceUrl);
                    failed = result == null;
                } else {
                    ToastUtil.showToastRes(R.string.networkerr);
                }
            } catch (Exception e) {
                e.printStackTrace();
                failed = true;
            }
            return result;
        }

        protected void handleResponse(String response) {
            // On failure the loading indicators are cleared and an error shown, but the adapter
            // list is not touched.
            if (failed) {
                hideProgressDialog();
                resetView();
                if (pageType == 1)
                    mSwipeRefreshWidget.setRefreshing(false);
                ToastUtil.showToastRes(R.string.networkerr);
                return;
            }
            try {
                // Any exception while parsing or updating the list is printed and dropped, so the
                // screen keeps whatever state getData reached.
                getData(pageType, response);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 数据处理
     *
     * @param pageType
     * @param result
     */
    private void getData(int pageType, String result) {
        // Every mode clears its own loading indicator here before parsing.
        hideProgressDialog();
        resetView();
        if (pageType == 1)
            mSwipeRefreshWidget.setRefreshing(false);
        MyIncomeAllResponse response = GsonUtils.fromJson3(result,
                MyIncomeAllResponse.class);
        // For modes 0 and 1 the list is cleared before the response is checked, so an empty
        // refresh leaves an empty list; mode 2 only appends.
        if (pageType == 0 || pageType == 1) adapter.getList().clear();
        // A null, unparsable or empty page shows the no-more message.
        if (response == null || response.Data == null || response.Data.size() == 0) {
            footerView.findViewById(R.id.more_text).setVisibility(View.VISIBLE);
            ((TextView) footerView.findViewById(R.id.more_text)).setText(R.string.footerview_nomore);
        } else {
            adapter.getList().addAll(response.Data);
        }
        adapter.notifyDataSetChanged();
        // Runs after the no-more check and can overwrite that text. An empty list shows the
        // no-income message, and fewer than 10 rows shows no-more. Otherwise the footer text stays
        // hidden.
        resetListView();
    }

    private void resetListView() {
        if (adapter.getList().size() == 0) {
            footerView.findViewById(R.id.more_text).setVisibility(View.VISIBLE);
            ((TextView) footerView.findViewById(R.id.more_text)).setText(R.string.noshouru);
        } else if (adapter.getList().size() < 10) {
            footerView.findViewById(R.id.more_text).setVisibility(View.VISIBLE);
            ((TextView) footerView.findViewById(R.id.more_text)).setText(R.string.footerview_nomore);
        }
    }

    @Override
    public void onScroll(AbsListView arg0, int arg1, int arg2, int arg3) {
        // The first visible index plus the visible count: first row 5 with 8 rows shown gives 13.
        lastVisibleItem = arg1 + arg2;
    }

    @Override
    public void onScrollStateChanged(AbsListView arg0, int arg1) {
        // the footer row is visible once the last item index passes the list size
        if (lastVisibleItem - 1 == adapter.getList().size()
                && arg1 == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
            // With 20 rows the footer sits at index 20, so lastVisibleItem 21 minus 1 equals 20
            // and an idle scroll loads page 3.
            loadListData(2);
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            default:
                break;
        }
    }

    @Override
    public void onRefresh() {
        // A swipe reloads page 1 in mode 1, replacing the list.
        loadListData(1);
    }

    @Override
    public void onHeaderClick(StickyListHeadersListView l, View header,
                              int itemPosition, long headerId, boolean currentlySticky) {


    }

    @Override
    public void onStickyHeaderOffsetChanged(StickyListHeadersListView l,
                                            View header, int offset) {
    }

    @Override
    public void onStickyHeaderChanged(StickyListHeadersListView l,
                                      View header, int itemPosition, long headerId) {

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
    }
}
