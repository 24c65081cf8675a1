/*
 * Lists every participation record of one reward task, paged ten at a time, with pull-to-refresh
 * and load-more. loadListData has three modes: 0 for the first load with a progress dialog, 1 for
 * a refresh, and 2 to append the next page. Every mode goes through UpdateTask, which posts a JSON
 * request and handles the reply on a callback. The task id comes from a shared preference, and the
 * seller id comes from the session user cached in initView. A refresh broadcast also triggers mode
 * 1, and that receiver stays registered until onDestroy.
 */
package com.elvelin.framework.bountytask.launch.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.elvelin.framework.api.ApiConstants;
import com.elvelin.framework.base.SuperFragment;
import com.elvelin.framework.bountytask.adapter.LaunchPartMXAdapter;
import com.elvelin.framework.bountytask.response.LaunchPartMXResponse;
import com.elvelin.framework.myself.activity.entiy.UserEntity;
import com.elvelin.framework.util.AppPreferences;
import com.elvelin.framework.util.AsyncHttpUtils;
import com.elvelin.framework.util.GsonUtils;
import com.elvelin.framework.util.UserSessionHelper;
import com.selberix.b2bapp.R;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import org.json.JSONObject;

/**
 * 全部
 */
public class LaunchMXAllFragment extends SuperFragment implements View.OnClickListener, AbsListView.OnScrollListener, AdapterView.OnItemClickListener {
    private ListView listView;
    private LaunchPartMXAdapter adapter;
    private LinearLayout linear_nonedata;
    private PtrFrameLayout mPtrFrame;
    private View footerView;  // footview
    /**
     * Set by onScroll to the index just after the last visible row. onScrollStateChanged reads it
     * to detect the end of the list.
     */
    private int lastVisibleItem;
    private int pageSize = 10;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_list, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.selberix.b2bapp.ACTION_LAUNCH_REFRSH");
        getActivity().registerReceiver(receiver, intentFilter);


        initView(view);
    }

    private void initView(View view) {
        // Replaces the empty placeholder entity with the session user before the first request
        // reads getSeller_id.
        userEntity = UserSessionHelper.getUser();
        linear_nonedata = (LinearLayout) view.findViewById(R.id.linear_nonedata);
        mPtrFrame = (PtrFrameLayout) view.findViewById(R.id.swipe_refresh_widget);
        mPtrFrame.setPtrHandler(new PtrHandler() {

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // A pull starts mode 1, which keeps the pull header showing until the reply
                // arrives.
                loadListData(1);
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }
        });
        ((com.elvelin.framework.common.CustomPtrFrameLayout) mPtrFrame).init(mPtrFrame.getContext());


        listView = (ListView) view.findViewById(android.R.id.list);
        footerView = LayoutInflater.from(getActivity()).inflate(R.layout.footerview_new, null);
        footerView.findViewById(R.id.more_text).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loadListData(2);
            }
        });
        // Added before setAdapter and marked not selectable. The footer counts as one extra row in
        // scroll positions, and the auto-load check relies on that.
        listView.addFooterView(footerView, null, false);
        listView.setOnItemClickListener(this);
        listView.setFooterDividersEnabled(false);
        listView.setOnScrollListener(this);
        adapter = new LaunchPartMXAdapter(getActivity());
        listView.setAdapter(adapter);
        // Starts mode 0 as soon as the view is built.
        loadListData(0);
    }

    /**
     * Hides every loading indicator and the footer text before each request; resetListView shows
     * the right ones again after the reply.
     */
    private void resetView() {
        getView().findViewById(R.id.progressbar).setVisibility(View.INVISIBLE);
        getView().findViewById(R.id.more_progressbar).setVisibility(View.INVISIBLE);
        getView().findViewById(R.id.more_text).setVisibility(View.INVISIBLE);
    }

    /**
     * mode 0 is the first load, 1 a refresh and 2 the next page; only mode 2 asks for a page other
     * than 1.
     */
    private void loadListData(int mode) {
        if (mode != 1) {
            // Any mode except refresh stops a pull animation that may be running. Mode 1 leaves it
            // for handleResponse to stop.
            mPtrFrame.refreshComplete();
        }
        resetView();
        if (mode == 0) {
            showProgressDialog(R.string.loading);
        }
        int curpage = 1;
        if (mode == 2) {
            getView().findViewById(R.id.more_progressbar).setVisibility(View.VISIBLE);
            int count = adapter.getList().size();
            // The next page is based on the row count: 20 rows gives 20 / 10 + 1 = page 3, and 25
            // rows gives 25 / 10 + 2 = page 4.
            if (count % pageSize > 0) {
                curpage = count / pageSize + 2;
            } else {
                curpage = count / pageSize + 1;
            }
        }
        SharedPreferences preferences = AppPreferences.getInstance().getPreferences();
        // The task id is read from the "launch_mx_tid" preference on each load, so all five tabs
        // use whatever task id is stored at that moment.
        String t_id = preferences.getString("launch_mx_tid", "");
        UpdateTask(mode, curpage, t_id);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // 判断是否自动加载
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && lastVisibleItem - 1 == adapter.getList().size()) {
            // Fires when scrolling stops with the footer as the last visible row. For example,
            // with 10 rows plus the footer, first visible 3 and 8 visible give 11, and 11 - 1 = 10
            // matches the row count. Each such stop requests another page.
            loadListData(2);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        lastVisibleItem = firstVisibleItem + visibleItemCount;
    }


    /**
     * Sends one page request, asynchronously. Exceptions thrown while building it are printed and
     * no request is sent.
     */
    private void UpdateTask(final int mode, int curpage, String tid) {
        try {
            JSONObject json = new JSONObject();
            json.put("RewardTaskAction", "get_join_detail_for_seller");
            json.put("seller_id", userEntity.getSeller_id());
            // State "0" selects every record state for this tab. The page size is sent as the
            // string "10", which matches the pageSize field.
            json.put("state", "0");
            json.put("curPage", curpage);
            json.put("pageSize", "10");
            json.put("t_id", tid);
            json.toString();

            // The callback ignores statusCode and error and always passes content to
            // handleResponse, so a failed call goes through the same parsing path.
            AsyncHttpUtils.postXml(json.toString(), ApiConstants.couponsMainMethod, ApiConstants.rewardTaskServiceUrl, new AsyncHttpUtils.OnResponseListener() {

                @Override
                public void onResponse(int statusCode, String content, Throwable error) {
                    try {
                        // Any exception from parsing or from the view updates is printed and
                        // dropped, which can leave the progress indicators as they were.
                        handleResponse(content);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                private void handleResponse(String content) {
                    hideProgressDialog();
                    if (mode == 1) {
                        mPtrFrame.refreshComplete();
                    }
                    // 解析
                    LaunchPartMXResponse response = GsonUtils.fromJson3(content, LaunchPartMXResponse.class);
                    // A first load or refresh replaces the rows, while load-more appends. An empty
                    // or unparsable reply therefore empties the list in modes 0 and 1, but leaves
                    // the rows as they are in mode 2.
                    if (mode == 0 || mode == 1) {
                        adapter.getList().clear();
                    }
                    if (response != null && response.Data != null && response.Data.size() != 0) {
                        adapter.getList().addAll(response.Data);
                    }
                    adapter.notifyDataSetChanged();
                    resetListView();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * With no rows it hides the footer text and shows the empty state. Otherwise it shows the
     * no-more text and hides the load-more spinner.
     */
    private void resetListView() {
        if (adapter.getList().size() == 0) {
            footerView.findViewById(R.id.more_text).setVisibility(View.GONE);
            linear_nonedata.setVisibility(View.VISIBLE);
        } else {
            footerView.findViewById(R.id.more_text).setVisibility(View.VISIBLE);
            ((TextView) footerView.findViewById(R.id.more_text)).setText(R.string.footerview_nomore);
            getView().findViewById(R.id.more_progressbar).setVisibility(View.GONE);
            linear_nonedata.setVisibility(View.GONE);
        }
    }

    /**
     * Registered without a permission in onViewCreated. Each matching broadcast reloads page 1 in
     * mode 1.
     */
    BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                return;
            }
            if (intent.getAction().equals("com.selberix.b2bapp.ACTION_LAUNCH_REFRSH")) {
                loadListData(1);
            }
        }
    };

    @Override
    public void onClick(View v) {

    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

    /**
     * Starts as an empty entity so the field is never null, and initView replaces it with the
     * session user.
     */
    UserEntity userEntity = new UserEntity();

    @Override
    public void onDestroy() {
        // Pairs with the register in onViewCreated; the receiver can still call loadListData after
        // the view is gone and before this runs.
        getActivity().unregisterReceiver(receiver);
        super.onDestroy();
    }
}
