/*
 * Shows the same kind of record list as the first tab, but for order type 1, and fetches nothing
 * until the page is visible and has a view. onViewCreated and setMenuVisibility share the loaded
 * flag, so loadListData(0) runs once per created view, started by whichever of them sees the page
 * first. After that, loadListData and LoadRecordsTask follow one path: cancel the previous task,
 * reset the footer, and fetch from the SOAP service using the last record's orderId as the cursor.
 * The reply then replaces or extends the adapter's list on the main thread.
 */
package com.elvelin.framework.goldticket.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.elvelin.framework.api.ApiConstants;
import com.elvelin.framework.base.SuperFragment;
import com.elvelin.framework.couponcenter.activity.CouponSubFragment;
import com.elvelin.framework.goldticket.activity.adapter.TradeRecordAdapter;
import com.elvelin.framework.goldticket.activity.entity.GoldTradeRecordEntity;
import com.elvelin.framework.goldticket.activity.response.GoldTradeRecordResponse;
import com.elvelin.framework.myself.activity.entiy.UserEntity;
import com.elvelin.framework.util.GsonUtils;
import com.elvelin.framework.util.SoapClient;
import com.elvelin.framework.util.UserSessionHelper;
import com.selberix.b2bapp.R;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import org.json.JSONException;
import org.json.JSONObject;

public class TradeRecordFragment1 extends SuperFragment implements
        AbsListView.OnScrollListener, AdapterView.OnItemClickListener {
    private UserEntity userEntity;
    private TradeRecordAdapter adapter;
    private View emptyView;
    private LoadRecordsTask task;
    /**
     * Set when the first load of the current view starts. Later changes need pull-to-refresh or
     * load-more.
     */
    private boolean loaded;
    /**
     * Sent as the request's "type" field and passed to the adapter; this page keeps the value 1.
     */
    private int goldStamp_ordertype=1;//客户取货单类型 1已完成,2待取货,3已过期,不传或为0表示全部

    private ListView listView;
    private int lastVisibleItem;

    private PtrFrameLayout mPtrFrame;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        userEntity = UserSessionHelper.getUser();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_list, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
        // The pager can make this page visible before its view exists; the first load then
        // starts here.
        loaded = getUserVisibleHint();
        if (loaded) {
            loadListData(0);
        }
    }

    private void initView(View view) {
        mPtrFrame = (PtrFrameLayout) view.findViewById(R.id.swipe_refresh_widget);
        mPtrFrame.setPtrHandler(new PtrHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout ptrFrameLayout) {
                loadListData(1);
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout ptrFrameLayout, View view, View view2) {
                return PtrDefaultHandler.checkContentCanBePulledDown(ptrFrameLayout, view, view2);
            }
        });
        ((com.elvelin.framework.common.CustomPtrFrameLayout) mPtrFrame).init(mPtrFrame.getContext());

        listView = (ListView)view.findViewById(android.R.id.list);
        // emptyView is added as a list footer only when a successful reply leaves the list empty;
        // a pull-to-refresh removes it again.
        emptyView = CouponSubFragment.setEmptyUI(getActivity(), R.drawable.yng_default_ico_jinpiao, R.string.no_glod);

        View view_footer = LayoutInflater.from(getActivity()).inflate(R.layout.footerview_new, null);
        view_footer.findViewById(R.id.more_text).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadListData(2);
            }
        });
        listView.setFooterDividersEnabled(false);
        // The footer is added before setAdapter, which older platform versions require. It is
        // marked non-selectable, so it never reaches onItemClick.
        listView.addFooterView(view_footer, null, false);
        listView.setOnScrollListener(this);
        listView.setOnItemClickListener(this);

        // Unlike the first tab, this starts no load; the first load comes from onViewCreated or
        // setMenuVisibility.
        adapter = new TradeRecordAdapter(getActivity(),goldStamp_ordertype);
        listView.setAdapter(adapter);
    }

    /**
     * Starts the first load the first time the fragment is made menu-visible with its view. Later
     * visibility changes load nothing.
     */
    @Override
    public void setMenuVisibility(boolean menuVisible) {
        super.setMenuVisibility(menuVisible);
        // The getView() check matters because loadListData(0) calls getView().findViewById outside
        // any try block. A call made before the view exists is skipped, and onViewCreated then
        // checks visibility itself.
        if(menuVisible  && !loaded && getView() != null) {
            loaded = true;
            loadListData(0);
        }
    }

    /**
     * Hides both spinners and the "more" text, then restores that text's default string. The try
     * block absorbs failures such as getView() returning null once the view is gone.
     */
    private void resetView() {
        try{
            getView().findViewById(R.id.progressbar).setVisibility(View.INVISIBLE);
            getView().findViewById(R.id.more_progressbar).setVisibility(View.INVISIBLE);
            getView().findViewById(R.id.more_text).setVisibility(View.INVISIBLE);
            ((TextView)getView().findViewById(R.id.more_text)).setText(R.string.footerview_more);
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }
    /**
     * 加载列表数据
     *
     * @param mode 0：第一次加载(不显示pulltorefresh控件)  1：下拉刷新  2：点击更多
     */
    private void loadListData(int mode) {
        // task is never set back to null, so after the first load this branch runs on every call.
        // cancel(true) stops an unfinished old task from reaching onPostExecute, so its reply
        // cannot overwrite the new load. Modes 0 and 2 close the refresh indicator here because
        // only mode 1 closes it when its own reply arrives.
        if (task != null) {
            if (mode != 1)
                mPtrFrame.refreshComplete();
            task.cancel(true);
        }
        resetView();
        if (mode == 0) {
            adapter.getList().clear();
            adapter.notifyDataSetChanged();
            getView().findViewById(R.id.progressbar).setVisibility(View.VISIBLE);
        }
        if (mode == 1) {
            listView.removeFooterView(emptyView);
            adapter.getList().clear();
            adapter.notifyDataSetChanged();
        }
        if (mode == 2)
            getView().findViewById(R.id.more_progressbar).setVisibility(View.VISIBLE);

        // Modes 0 and 1 have just cleared the list, so their cursor is 0. In mode 2, a last row
        // with orderId 5120 sends last_orderId 5120.
        GoldTradeRecordEntity entity;
        long orderId = 0;
        if (adapter.getList().size() > 0) {
            entity = adapter.getList().get(adapter.getList().size() - 1);
            orderId = entity.orderId;
        }

        task = new LoadRecordsTask();
        // mode is boxed to Integer and orderId to Long; fetchRecords reads them back by position
        // in this order.
        task.execute(mode,orderId);
    }
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // With 10 records plus the footer, a first visible row of 3 and 8 visible rows give
        // lastVisibleItem 11 == 10 + 1. The footer is then on screen, so stopping there triggers a
        // load-more.
        if (scrollState == SCROLL_STATE_IDLE && lastVisibleItem == adapter.getList().size() + 1) {
            loadListData(2);
        }
    }
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        lastVisibleItem = firstVisibleItem + visibleItemCount;
    }
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position indexes the adapter list directly because the footers come after the data rows
        // and cannot be clicked.
        long orderId= adapter.getList().get(position).orderId;
        startActivity(new Intent(getActivity(), OrderDetailActivity.class).putExtra("orderId", String.valueOf(orderId)));
    }

    /**
     * mode is stored in doInBackground and read again in onPostExecute, so each task remembers
     * which kind of load it serves.
     */
    private class LoadRecordsTask extends AsyncTask {
        private int mode;
        @Override
        protected Object doInBackground(Object[] params) {
            return fetchRecords(params);
        }
        @Override
        protected void onPostExecute(Object result) {
            handleResponse((String) result);
        }
        protected String fetchRecords(Object... params) {
            mode = (Integer) params[0];
            String soapObject;
            String requestData = null;
            try {
                JSONObject object = new JSONObject();
                object.put("GoldStampAction", "get_goldstamp_orders");
                object.put("seller_id", userEntity.getSeller_id());
                object.put("last_orderId", params[1]);
                object.put("type", goldStamp_ordertype);

                requestData =object.toString();
                // This runs on the background thread. A JSONException while building the request
                // makes the result null.
                soapObject = SoapClient.requestSoap(requestData, "GoldStempMain",ApiConstants.couponsServiceUrl);
            } catch (JSONException e) {
                soapObject = null;
                e.printStackTrace();
            }
            return soapObject;
        }
        protected void handleResponse(String result){
            super.onPostExecute(result);
            // Any exception from applyResponse, for example from a view that no longer exists, is
            // printed and dropped, and the list stays as it was.
            try {
                applyResponse(mode,result);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        private void applyResponse(int mode, String result) {
            resetView();
            // Mode 1 closes the pull-to-refresh indicator here. Mode 2 shows the "more" text again
            // after resetView hid it.
            if (mode == 1)
                mPtrFrame.refreshComplete();
            if (mode == 2)
                getView().findViewById(R.id.more_text).setVisibility(View.VISIBLE);
            GoldTradeRecordResponse response=GsonUtils.fromJsonResponse(result,GoldTradeRecordResponse.class);
            // Only a parsed reply whose trimmed Code is "0000" changes the list. Any other outcome
            // keeps the current rows; for modes 0 and 1 that means an empty list with no empty
            // view.
            if (response!=null&&!TextUtils.isEmpty(response.Code)){
                if ( response.Code.trim().equals("0000")) {
                    // A load-more appends, and an empty page switches the footer text to its "no
                    // more" string. The other modes replace the whole list.
                    if (mode==2){
                        if (response.Data==null||response.Data.size()==0)
                            ((TextView)getView().findViewById(R.id.more_text)).setText(R.string.footerview_nomore);
                    }else{
                        adapter.getList().clear();
                    }
                    if (response.Data!=null)
                        adapter.getList().addAll(response.Data);
                    adapter.notifyDataSetChanged();
                    if (adapter.getList().size()==0){
                        listView.addFooterView(emptyView,null,false);
                    }
                }
            }
        }
    }
}
