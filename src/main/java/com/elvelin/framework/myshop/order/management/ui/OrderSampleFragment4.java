/*
 * Shows a paged list of orders for the current seller, fetched from the order service with a fixed
 * state of "3" and an optional order-type filter. Every load goes through loadListData, which
 * picks the page number and uses isLoading to drop overlapping requests. getOrderList then posts
 * the JSON query, and getData merges the parsed rows into the adapter's list. Finally,
 * resetListView chooses between the empty-state footer and the "no more" footer text. Loads start
 * from onViewCreated, pull-to-refresh, the footer button, scrolling onto the footer, and two
 * broadcasts listened for while the view exists.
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

public class OrderSampleFragment4 extends SuperFragment implements AbsListView.OnScrollListener{
    /**
     * The seller whose orders are queried; read from the hosting activity in onCreate and re-read
     * from the user session on a refresh broadcast.
     */
    UserEntity userEntity;
    private String tag = this.getClass().getSimpleName();
    OrderManagerOrderAdapter adapter;
    /**
     * Set by the first load, so later initial loads (type 0) are ignored; only the refresh
     * broadcast clears it to force a new initial load.
     */
    private boolean isInit = false;
    /**
     * True from the moment a request is sent until its response arrives; while it is set, every
     * further load is dropped.
     */
    private boolean isLoading = false;
    private LinearLayout emptyview;
    private ListView mListView;
    private PtrFrameLayout mPtrFrame;
    private View emptyView;
    /**
     * Rows per page; sent as dataLength and also used to work out the next page number from the
     * rows already shown.
     */
    private int pageSize = 10;
    /**
     * One past the index of the last visible row, updated by onScroll and read by
     * onScrollStateChanged.
     */
    private int lastVisibleItem;
    /**
     * Order-type filter sent with every request; an empty string when the argument was 0.
     */
    private String order_type;

    /**
     * Relies on onAttach having already set iUserData. getInt returns 0 when "orderType" is
     * absent, which gives an empty filter; an argument of 2 becomes "2".
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        userEntity = iUserData.getUserData();
        int temp = getArguments().getInt("orderType");
        order_type = temp==0?"":String.valueOf(temp);
    }

    /**
     * Inflates the layout without a parent, builds the list, then registers the receiver for both
     * actions; onDestroyView unregisters it, so each view holds exactly one registration.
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
     * The initial load waits until here because loadListData reaches its widgets through
     * getView().
     */
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        loadListData(0);
    }

    /**
     * A refresh action clears isInit and reloads the user so the initial load runs again. An
     * order-type action takes the new filter from the "order_type" extra and reloads as a refresh.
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
     * The hosting activity, cast in onAttach; the cast throws if the activity does not implement
     * IUserData.
     */
    IUserData iUserData;

    @Override
    public void onAttach(Activity activity){
        super.onAttach(activity);
        iUserData = (IUserData) activity;
    }

    /**
     * Wires pull-to-refresh to a refresh load, adds a non-selectable footer whose more_text loads
     * the next page, and creates the adapter. mPtrFrame must be a CustomPtrFrameLayout, or the
     * cast below throws.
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

        // Built here, but only attached as a footer by resetListView when the list ends up empty.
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
     * Hides both progress bars and the footer text, both before a load and after a response, so
     * only the state set afterwards shows.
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
        // The type 0 check runs before isInit is set, so only the first initial load gets through.
        // While a request is in flight, any call only ends the refresh animation.
        if(isInit&&type==0) return;
        isInit = true;
        if(isLoading){mPtrFrame.refreshComplete();return;}
        resetView();
        if(type==0)
        {
            getView().findViewById(R.id.progressbar).setVisibility(View.VISIBLE);
        }
        // A refresh empties the list at once, so old rows vanish while page 1 loads.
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
            // Pages start at 1. With 20 rows, 20%10 is 0, giving page 20/10+1 = 3; with 15 rows,
            // 15%10 is 5, giving page 2+15/10 = 3. Types 0 and 1 always ask for page 1.
            loadPage = count%pageSize>0?2+count/pageSize:count/pageSize+1;
        }

        isLoading = true;
        getOrderList(type,loadPage);
    }

    /**
     * The page number goes out as dataFrom and pageSize as dataLength, with an empty order number.
     * JSON errors are caught and printed.
     */
    private void getOrderList(final int type,int page)
    {
        try{
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("seller_id",userEntity.getSeller_id());
            jsonObject.put("state","3");
            jsonObject.put("order_no","");
            jsonObject.put("dataFrom",page);
            jsonObject.put("dataLength",pageSize);
            jsonObject.put("order_type",order_type);
            AsyncHttpUtils.postXml(jsonObject.toString(),ApiConstants.getOrderInfoMethod,ApiConstants.orderServiceAltUrl, new AsyncHttpUtils.OnResponseListener() {
                @Override
                public void onResponse(int responseCode, String result, Throwable error) {
                    // A request that fails with an error or no result leaves the list as it is;
                    // responseCode is not checked.
                    isLoading = false;
                    if (error != null || result == null) {
                        resetView();
                        mPtrFrame.refreshComplete();
                        showToast(R.string.networkerr);
                        return;
                    }
                    // Parsing or view errors are printed and swallowed; isLoading was already
                    // cleared, so later loads still run.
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
     * Types 0 and 1 replace the rows and type 2 appends them. The empty-state footer is removed
     * before clearing so resetListView can add it back once. A null response, or null or empty
     * Data, adds no rows.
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
     * With no rows, hides more_text and attaches the empty-state footer; otherwise shows the
     * no-more text. emptyview stays hidden in both cases.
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
     * Takes the text between the first "(" and the first ")", parses it as epoch milliseconds and
     * formats it in the default time zone. It throws if a bracket is missing or the text is not a
     * number.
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
     * The list shows the adapter's rows plus the footer, so the footer is the last visible row
     * when lastVisibleItem equals rows + 1. For example, with 10 rows and the footer in view, the
     * value is 11 and the next page loads.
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
