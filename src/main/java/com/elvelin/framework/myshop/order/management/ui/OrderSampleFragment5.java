/*
 * Shows a paged list of orders for the current seller, requested from the order service with the
 * state fixed at "4" and an optional order-type filter. loadListData decides the page and blocks
 * overlapping requests through isLoading. getOrderList posts the query, and getData puts the
 * parsed rows into the adapter's list. resetListView then shows either the empty-state footer or
 * the "no more" text. Loads are triggered on view creation, by pull-to-refresh, by the footer
 * button or by scrolling onto it, and by two broadcasts registered for the lifetime of the view.
 */
package com.elvelin.framework.myshop.order.management.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.AbsListView.OnScrollListener;

import com.elvelin.framework.api.ApiConstants;
import com.elvelin.framework.base.IUserData;
import com.elvelin.framework.base.SuperFragment;
import com.elvelin.framework.myself.activity.entiy.UserEntity;
import com.elvelin.framework.myshop.adapter.OrderManagerOrderAdapter;
import com.elvelin.framework.myshop.response.OrderManagerDetailResponse;
import com.elvelin.framework.util.AsyncHttpUtils;
import com.elvelin.framework.util.GsonUtils;
import com.elvelin.framework.util.UserSessionHelper;
import com.selberix.b2bapp.R;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONObject;

public class OrderSampleFragment5 extends SuperFragment implements AbsListView.OnScrollListener{
    /**
     * The seller used in each query; first taken from the activity, then refreshed from the user
     * session when a refresh broadcast arrives.
     */
    UserEntity userEntity;
    private String tag = this.getClass().getSimpleName();
    OrderManagerOrderAdapter adapter;
    /**
     * Makes a type 0 load run only once; the refresh broadcast resets it so a new initial load can
     * happen.
     */
    private boolean isInit = false;
    /**
     * Set when a request goes out and cleared when its response comes back; any load attempted
     * meanwhile is skipped.
     */
    private boolean isLoading = false;
    private LinearLayout emptyview;
    private ListView mListView;
    private PtrFrameLayout mPtrFrame;
    private View emptyView;
    /**
     * Rows per request, sent as dataLength and used to derive the next page from the row count.
     */
    private int pageSize = 10;
    /**
     * Position just past the last visible row, written by onScroll.
     */
    private int lastVisibleItem;
    /**
     * Filter sent as order_type; empty when the "orderType" argument was 0.
     */
    private String order_type;

    /**
     * iUserData must already be set by onAttach. A missing "orderType" reads as 0 and so gives an
     * empty filter; 5 becomes "5".
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        userEntity = iUserData.getUserData();
        int temp = getArguments().getInt("orderType");
        order_type = temp==0?"":String.valueOf(temp);
    }

    /**
     * The receiver registered here is unregistered in onDestroyView, pairing one registration with
     * each created view.
     */
    @SuppressLint("InflateParams")
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View layout = inflater.inflate(R.layout.fragment_list_refresh_order_manager,null);
        initView(layout);

        IntentFilter filter = new IntentFilter();
        filter.addAction("com.selberix.b2bapp.ACTION_ORDER_REFRESH");
        filter.addAction("com.selberix.b2bapp.ACTION_ORDER_ORDER_TYPE");
        getActivity().registerReceiver(receiver,filter);

        return layout;
    }

    /**
     * Loading starts only now because loadListData looks its widgets up through getView().
     */
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        loadListData(0);
    }

    /**
     * Refresh: clears isInit, reloads the user and runs an initial load. Order type: stores the
     * "order_type" extra and reloads from page 1 as a refresh.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if(intent==null) return;
            if(intent.getAction().equals("com.selberix.b2bapp.ACTION_ORDER_REFRESH"))
            {
                isInit = false;
                userEntity = UserSessionHelper.getUser();
                loadListData(0);
            }else if(intent.getAction().equals("com.selberix.b2bapp.ACTION_ORDER_ORDER_TYPE"))
            {
                order_type = intent.getStringExtra("order_type");
                loadListData(1);
            }
        }
    };

    @Override
    public void onDestroyView() {
        getActivity().unregisterReceiver(receiver);
        super.onDestroyView();
    }

    /**
     * Assigned in onAttach by casting the activity; an activity without IUserData makes the cast
     * throw.
     */
    IUserData iUserData;

    @Override
    public void onAttach(Activity activity){
        super.onAttach(activity);
        iUserData = (IUserData) activity;
    }

    /**
     * Pull-to-refresh triggers a refresh load and the footer's more_text loads the next page.
     * mPtrFrame has to be a CustomPtrFrameLayout for the cast below.
     */
    private void initView(View root){
        emptyview = (LinearLayout) root.findViewById(R.id.emptyview);
        mPtrFrame = (PtrFrameLayout)root.findViewById(R.id.swipe_refresh_widget);
        mPtrFrame.setPtrHandler(new PtrHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout ptrFrameLayout) {
                loadListData(1);
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout ptrFrameLayout, View view, View view1) {
                return PtrDefaultHandler.checkContentCanBePulledDown(ptrFrameLayout,view,view1);
            }
        });
        ((com.elvelin.framework.common.CustomPtrFrameLayout) mPtrFrame).init(mPtrFrame.getContext());
        mListView = (ListView) root.findViewById(android.R.id.list);
        mListView.setOnScrollListener(this);

        // Only attached as a footer later, by resetListView, when no rows remain.
        emptyView = OrderSampleFragment.setEmptyBtn(getActivity(), R.drawable.yng_default_ico_dingdan, R.string.no_orderlist, R.string.go_orderlist);
        View footerView = LayoutInflater.from(getActivity()).inflate(R.layout.footerview_new, null);
        footerView.findViewById(R.id.more_text).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loadListData(2);
            }
        });
        mListView.setFooterDividersEnabled(false);
        mListView.addFooterView(footerView , null , false);

        adapter = new OrderManagerOrderAdapter(getActivity(),userEntity);
        mListView.setAdapter(adapter);
    }

    /**
     * Clears every loading indicator and the footer text so each load and each response starts
     * from a blank footer.
     */
    private void resetView()
    {
        getView().findViewById(R.id.progressbar).setVisibility(View.INVISIBLE);
        getView().findViewById(R.id.more_progressbar).setVisibility(View.INVISIBLE);
        getView().findViewById(R.id.more_text).setVisibility(View.INVISIBLE);
    }

    // type: 0 = initial load, 1 = refresh, 2 = load next page
    private void loadListData(int type)
    {
        // Because the type 0 test precedes setting isInit, only the first initial load proceeds. A
        // busy request turns any call into just stopping the refresh animation.
        if(isInit&&type==0) return;
        isInit = true;
        if(isLoading){mPtrFrame.refreshComplete();return;}
        resetView();
        if(type==0)
        {
            getView().findViewById(R.id.progressbar).setVisibility(View.VISIBLE);
        }
        // Old rows are dropped immediately on a refresh, before page 1 arrives.
        if(type==1)
        {
            adapter.getList().clear();
            adapter.notifyDataSetChanged();
            getView().findViewById(R.id.progressbar).setVisibility(View.VISIBLE);
        }
        int loadPage = 1;
        if(type==2)
        {
            getView().findViewById(R.id.more_progressbar).setVisibility(View.VISIBLE);
            int count = adapter.getList().size();
            // With 30 rows, 30%10 is 0, giving page 30/10+1 = 4; with 25 rows, 25%10 is 5, giving
            // page 2+25/10 = 4. Other types request page 1.
            loadPage = count%pageSize>0?2+count/pageSize:count/pageSize+1;
        }

        isLoading = true;
        getOrderList(type,loadPage);
    }

    /**
     * Sends the seller id, state "4", an empty order number, the page as dataFrom and pageSize as
     * dataLength; JSON errors are printed.
     */
    private void getOrderList(final int type,int page)
    {
        try{
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("seller_id",userEntity.getSeller_id());
            jsonObject.put("state","4");
            jsonObject.put("order_no","");
            jsonObject.put("dataFrom",page);
            jsonObject.put("dataLength",pageSize);
            jsonObject.put("order_type",order_type);
            AsyncHttpUtils.postXml(jsonObject.toString(), ApiConstants.getOrderInfoMethod,ApiConstants.orderServiceAltUrl, new AsyncHttpUtils.OnResponseListener() {
                @Override
                public void onResponse(int responseCode, String result, Throwable error) {
                    // A request that fails with an error leaves the list as it is; responseCode is
                    // not checked.
                    isLoading = false;
                    if (error != null) {
                        resetView();
                        mPtrFrame.refreshComplete();
                        showToast(R.string.networkerr);
                        return;
                    }
                    // A null result still reaches getData here. Any exception is printed, and
                    // isLoading is already false.
                    try {
                        getData(type,result);
                    }catch (Exception ex){
                        ex.printStackTrace();
                    }
                }
            });
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }

    /**
     * Types 0 and 1 drop the empty-state footer and old rows before adding the new ones; type 2
     * appends. A null response, or null or empty Data, adds nothing.
     */
    @SuppressLint("InflateParams")
    private void getData(int type, String result){
        resetView();
        mPtrFrame.refreshComplete();

        OrderManagerDetailResponse response = GsonUtils.fromJson3(result,OrderManagerDetailResponse.class);

        if(type == 0 || type == 1){
            mListView.removeFooterView(emptyView);
            adapter.getList().clear();
        }
        if (response != null) {
            if(response.Data!=null)
            {
                if (response.Data.size() != 0) {
                    adapter.getList().addAll(response.Data);
                }
            }
        }

        adapter.notifyDataSetChanged();
        resetListView();
    }

    /**
     * Attaches the empty-state footer and hides more_text when no rows exist; otherwise shows the
     * no-more text. emptyview is hidden either way.
     */
    private void resetListView(){
        if(adapter.getList().size() == 0){
            getView().findViewById(R.id.more_text).setVisibility(View.GONE);
            getView().findViewById(R.id.emptyview).setVisibility(View.GONE);
            mListView.addFooterView(emptyView);
        }else{
            getView().findViewById(R.id.more_text).setVisibility(View.VISIBLE);
            ((TextView)getView().findViewById(R.id.more_text)).setText(R.string.footerview_nomore);
            getView().findViewById(R.id.emptyview).setVisibility(View.GONE);
        }
    }

    /**
     * Parses the digits between the first "(" and ")" as epoch milliseconds and formats them in
     * the default time zone; it throws if a bracket is absent or the text is not numeric.
     */
    @SuppressLint("SimpleDateFormat")
    private String getDate(String t){
        String time = t.substring(t.indexOf("(")+1,t.indexOf(")"));
        long ti = Long.valueOf(time);
        Date date = new Date();
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        date.setTime(ti);
        return format.format(date);
    }

    /**
     * The last visible row is the footer when lastVisibleItem is rows + 1, because the footer
     * follows the adapter's rows; with 20 rows, that is 21, and the next page is loaded.
     */
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if(scrollState == OnScrollListener.SCROLL_STATE_IDLE
                && lastVisibleItem == adapter.getList().size()+1){
            loadListData(2);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        lastVisibleItem = firstVisibleItem + visibleItemCount;
    }
}
