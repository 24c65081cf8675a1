/*
 * Shows a paged list of the current seller's orders, filtered by state "6", inside a
 * pull-to-refresh frame. Three triggers feed loadListData. Pulling down or becoming visible gives
 * type 1, the refresh broadcast gives type 0, and reaching or tapping the footer gives type 2.
 * loadListData works out a page number, cancels any running OrderListTask and starts a new one.
 * The task sends a SOAP request off the main thread and hands the JSON reply to getData, which
 * clears or appends the adapter's list before resetListView picks the empty view or the footer.
 * The task field, the adapter list and lastVisibleItem are the state these paths share.
 */
package com.elvelin.framework.myshop.order.management.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.elvelin.framework.api.ApiConstants;
import com.elvelin.framework.base.IUserData;
import com.elvelin.framework.base.SuperFragment;
import com.elvelin.framework.myself.activity.entiy.UserEntity;
import com.elvelin.framework.myshop.adapter.OrderManagerOrderAdapter;
import com.elvelin.framework.myshop.response.OrderManagerDetailResponse;
import com.elvelin.framework.util.AppUtils;
import com.elvelin.framework.util.GsonUtils;
import com.elvelin.framework.util.SoapClient;
import com.elvelin.framework.util.UserSessionHelper;
import com.selberix.b2bapp.R;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONObject;

public class OrderSampleFragment7 extends SuperFragment implements AbsListView.OnScrollListener, AdapterView.OnItemClickListener {
    private String tag = getClass().getSimpleName();
    /**
     * Sent as dataLength in every request, and used to turn the number of loaded rows into the
     * next page number.
     */
    private int pageSize = 10; // 页面表项数

    private ListView mListView;
    private OrderManagerOrderAdapter adapter;
    /**
     * The one request in flight; loadListData cancels it before starting another, so an older
     * reply does not land on top of newer results.
     */
    private OrderListTask task;
    /**
     * One past the last visible row; onScroll updates it and onScrollStateChanged compares it with
     * the row count.
     */
    private int lastVisibleItem;
    private LinearLayout emptyview;
    private PtrFrameLayout mPtrFrame;
    UserEntity userEntity;
    IUserData iUserData;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Depends on onAttach having stored the host as iUserData, which Android does before
        // onCreate. The user must be read here because initView hands it to the adapter.
        userEntity = iUserData.getUserData();
    }

    @SuppressLint("InflateParams")
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_list_refresh_order_manager, null);
        initView(view);

        IntentFilter filter = new IntentFilter();
        filter.addAction("com.selberix.b2bapp.ACTION_ORDER_REFRESH");
        // Registered for each created view and removed in onDestroyView, so the broadcast is only
        // handled while the list's views exist.
        getActivity().registerReceiver(receiver, filter);

        return view;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        // The view check is needed because this hint can arrive before onCreateView. autoRefresh
        // goes through the pull handler, so page 1 is loaded as type 1.
        if (isVisibleToUser && view != null) {
            mPtrFrame.autoRefresh();
        }
    }

    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                return;
            }

            if (intent.getAction().equals("com.selberix.b2bapp.ACTION_ORDER_REFRESH")) {
                // Re-reads the user from the session so the next request carries the current
                // seller id, then reloads page 1 with the centre progress bar (type 0).
                userEntity = UserSessionHelper.getUser();
                loadListData(0);
            }
        }
    };

    View view = null;

    @Override
    public void onDestroyView() {
        getActivity().unregisterReceiver(receiver);

        super.onDestroyView();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Throws ClassCastException if the host activity does not implement IUserData.
        iUserData = (IUserData) activity;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {

    }

    private void initView(View view) {
        emptyview = (LinearLayout) view.findViewById(R.id.emptyview);

        mPtrFrame = (PtrFrameLayout) view.findViewById(R.id.swipe_refresh_widget);
        mPtrFrame.setPtrHandler(new PtrHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // Type 1: the pull header itself shows progress, so loadListData turns on no
                // spinner.
                loadListData(1);
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }
        });
        ((com.elvelin.framework.common.CustomPtrFrameLayout) mPtrFrame).init(mPtrFrame.getContext());

        mListView = (ListView) view.findViewById(android.R.id.list);

        mListView.setOnScrollListener(this);
        mListView.setOnItemClickListener(this);

        LayoutInflater inflater = LayoutInflater.from(getActivity());
        View footerview = inflater.inflate(R.layout.footerview_new, null);
        footerview.findViewById(R.id.more_text).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                loadListData(2);
            }
        });
        mListView.setFooterDividersEnabled(false);
        // Added as non-selectable. Once rows exist its text shows the "no more" label, and tapping
        // it requests the next page.
        mListView.addFooterView(footerview, null, false);

        // Holds the list that getData clears or appends to; it gets the user read in onCreate.
        adapter = new OrderManagerOrderAdapter(getActivity(),userEntity);
        mListView.setAdapter(adapter);
    }

    /**
     * Hides both spinners and the footer text before each request and again when a reply arrives,
     * so no stale indicator stays on.
     */
    private void resetView() {
        getView().findViewById(R.id.progressbar).setVisibility(View.INVISIBLE);
        getView().findViewById(R.id.more_progressbar).setVisibility(View.INVISIBLE);
        getView().findViewById(R.id.more_text).setVisibility(View.INVISIBLE);
    }

    private void loadListData(int dataFrom) {
        if (task != null) {
            // For type 1 the pull header is running this very load, so it is left open. Other
            // types close any header still showing from an earlier pull.
            if (dataFrom != 1) {
                mPtrFrame.refreshComplete();
            }
            // A cancelled AsyncTask skips onPostExecute, so its reply never reaches getData.
            task.cancel(true);
        }

        resetView();

        if (dataFrom == 0) {
            getView().findViewById(R.id.progressbar).setVisibility(View.VISIBLE);
        }

        // 默认加载第1页
        int currentPage = 1;
        if (dataFrom == 2) {
            getView().findViewById(R.id.more_progressbar).setVisibility(View.VISIBLE);

            // 加载下一页
            int size = adapter.getList().size();
            // Gets the next page from the rows already loaded. With 20 rows, 20%10=0 gives page
            // 20/10+1=3. With 15 rows, 5>0 gives page 15/10+2=3. With 0 rows the result is page 1.
            currentPage = (size % pageSize) > 0 ? ((size / pageSize) + 2) : ((size / pageSize) + 1);
        }

        task = new OrderListTask();
        // These reach requestOrders as datafrom[0] = load type and datafrom[1] = page number.
        task.execute(dataFrom, currentPage);
    }

    @SuppressLint("InflateParams")
    private void getData(int loadType, String resultStr) {
        resetView();

        mPtrFrame.refreshComplete();

        OrderManagerDetailResponse response = GsonUtils.fromJson3(resultStr, OrderManagerDetailResponse.class);

        if (loadType == 0 || loadType == 1) {
            // 加载第1页: 清空所有原始数据
            adapter.getList().clear();
        }

        // If the reply gives no Data or an empty list, nothing is added. A type 0 or 1 load then
        // ends empty and shows the empty view, while a type 2 load keeps the rows it had.
        if (response != null && response.Data != null && response.Data.size() != 0) {
            adapter.getList().addAll(response.Data);
        }

        // Must follow every change to the adapter's list so the ListView redraws.
        adapter.notifyDataSetChanged();

        resetListView();
    }

    /**
     * Picks between the empty view and the footer from the adapter's row count after each reply.
     */
    private void resetListView() {
        if (adapter.getList().size() == 0) {
            // 显示空视图
            getView().findViewById(R.id.more_text).setVisibility(View.GONE);
            getView().findViewById(R.id.emptyview).setVisibility(View.VISIBLE);
        } else {
            // 还原尾视图
            getView().findViewById(R.id.more_text).setVisibility(View.VISIBLE);
            ((TextView) getView().findViewById(R.id.more_text)).setText(R.string.footerview_nomore);
            getView().findViewById(R.id.emptyview).setVisibility(View.GONE);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    }

    /**
     * Takes the text between the first "(" and the first ")" as epoch milliseconds and formats it
     * in the device time zone as yyyy-MM-dd HH:mm:ss; for example "x(1500)y" gives 1500 ms.
     * Missing brackets make substring throw, and non-digits make Long.valueOf throw.
     */
    @SuppressLint("SimpleDateFormat")
    private String getDate(String date) {
        long millisecond = 0L;
        int index01 = date.indexOf("(");
        int index02 = date.indexOf(")");
        String subString = date.substring(index01 + 1, index02);
        millisecond = Long.valueOf(subString);

        Date d = new Date();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        d.setTime(millisecond);

        return sdf.format(d);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // The footer counts as a row, so 10 orders make 11 items and lastVisibleItem reaches 11
        // only when the footer is on screen. Once scrolling stops there, the next page is
        // requested.
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && lastVisibleItem == (adapter.getList().size() + 1)) { // 到最后了
            loadListData(2);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        lastVisibleItem = firstVisibleItem + visibleItemCount;
    }

    /**
     * Runs one page request: doInBackground does the network call off the main thread, and
     * onPostExecute passes the reply to getData on the main thread.
     */
    public class OrderListTask extends AsyncTask<Integer, Void, String> {

        /**
         * Set in requestOrders from the first parameter and read in handleResult to decide between
         * replacing and appending.
         */
        private int loadType;

        @Override
        protected String doInBackground(Integer... params) {
            String resultStr = requestOrders(params);
            return resultStr;
        }

        @Override
        protected void onPostExecute(String result) {
            String resultStr = result;

            handleResult(resultStr);
        }

        protected void handleResult(String resultStr) {
            // Exceptions from parsing or view updates are printed instead of ending the app.
            try {
                getData(loadType, resultStr);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        protected String requestOrders(Integer... datafrom) {
            String resultStr = null;
            this.loadType = datafrom[0];
            try {
                boolean isWifiConnected = AppUtils.isWifiConnected();
                boolean isNetworkConnected = AppUtils.isNetworkConnected();
                // With no connection a toast is shown and null is returned without sending a
                // request.
                if (!isWifiConnected && !isNetworkConnected) {
                    showToast("亲，没网络哦");
                } else {
                    JSONObject json = new JSONObject();
                    // The "dataFrom" key carries the page number, not the load type. State "6"
                    // fixes which orders this list asks for, and order_no is left empty.
                    json.put("seller_id", userEntity.getSeller_id());
                    json.put("state", "6");
                    json.put("order_no", "");
                    json.put("dataFrom", datafrom[1]);
                    json.put("dataLength", pageSize);

                    resultStr = SoapClient.requestSoap(json.toString(), ApiConstants.getOrderInfoMethod,
                            ApiConstants.orderServiceAltUrl);
                }
            } catch (Exception e) {
                // Any JSON or SOAP failure also yields null, which getData treats as an empty
                // reply.
                e.printStackTrace();
            }

            return resultStr;
        }
    }
}
