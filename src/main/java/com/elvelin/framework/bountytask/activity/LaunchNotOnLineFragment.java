/*
 * Shows the seller's reward task list for state "1" in a pull-to-refresh ListView that pages ten
 * rows at a time. Every load passes through loadListData with a mode: 0 for the first load from
 * initView, 1 for a pull-down or the refresh broadcast, and 2 for loading more from a footer tap
 * or a scroll to the end. loadListData picks the page and calls UpdateTask. UpdateTask posts a
 * JSON request, and its callback clears or extends the adapter's list and calls resetListView to
 * set the footer and empty-state layout. initView registers the broadcast receiver and
 * onDestroyView unregisters it.
 */
package com.elvelin.framework.bountytask.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.elvelin.framework.base.SuperFragment;
import com.elvelin.framework.bountytask.adapter.BountyTaskNewLaunthAdapter;
import com.elvelin.framework.bountytask.response.HotFragmentResponse;
import com.elvelin.framework.api.ApiConstants;
import com.elvelin.framework.myself.activity.entiy.UserEntity;
import com.elvelin.framework.util.AsyncHttpUtils;
import com.elvelin.framework.util.GsonUtils;
import com.elvelin.framework.util.UserSessionHelper;
import com.selberix.b2bapp.R;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import org.json.JSONObject;

public class LaunchNotOnLineFragment
        extends SuperFragment
        implements View.OnClickListener, AbsListView.OnScrollListener, AdapterView.OnItemClickListener {

    /**
     * Empty-state layout, visible only while the adapter's list has no rows after a load.
     */
    private LinearLayout linear_nonedata;
    /**
     * initView swaps this default for the session user, whose seller id is sent with each request.
     */
    UserEntity userEntity = new UserEntity();
    private ListView listView;
    private PtrFrameLayout mPtrFrame;
    private View footerView;
    /**
     * One past the last visible position, footer included, updated by onScroll.
     */
    private int lastVisibleItem;
    /**
     * Drives the page arithmetic in loadListData and must match the "10" sent in UpdateTask, or
     * pages will be skipped or repeated.
     */
    private int pageSize = 10;
    private BountyTaskNewLaunthAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_list, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
    }

    private void initView(View view) {
        // Has to run before the adapter is built and the first request goes out, since both read
        // userEntity.
        this.userEntity = UserSessionHelper.getUser();
        this.linear_nonedata = (LinearLayout)view.findViewById(R.id.linear_nonedata);

        mPtrFrame = (PtrFrameLayout) view.findViewById(R.id.swipe_refresh_widget);
        mPtrFrame.setPtrHandler(new PtrHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // A pull-down reloads page 1 in mode 1, so the reply replaces the current rows.
                loadListData(1);
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // The library's default check lets a pull begin only when the content is scrolled
                // to its top.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }
        });
        ((com.elvelin.framework.common.CustomPtrFrameLayout) mPtrFrame).init(mPtrFrame.getContext());
        this.listView = ((ListView)view.findViewById(android.R.id.list));
        this.footerView = LayoutInflater.from(getActivity()).inflate(R.layout.footerview_new, null);
        // A tap on the footer text loads the next page in mode 2.
        this.footerView.findViewById(R.id.more_text).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                loadListData(2);
            }
        });

        // The footer is added before setAdapter, as older ListView versions require; false makes
        // it unselectable.
        this.listView.addFooterView(this.footerView, null, false);
        this.listView.setOnItemClickListener(this);
        this.listView.setFooterDividersEnabled(false);
        this.listView.setOnScrollListener(this);

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.selberix.b2bapp.ACTION_NEWTASK_LIST_REFRESH");
        // Registered on the hosting activity on each view creation and undone in onDestroyView, so
        // registrations and unregistrations stay paired.
        getActivity().registerReceiver(this.receiver, intentFilter);

        this.adapter = new BountyTaskNewLaunthAdapter(getActivity(), userEntity);
        this.listView.setAdapter(this.adapter);
        loadListData(0);
    }

    /**
     * A broadcast with this action refreshes the list in mode 1, just like a pull-down.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            if (intent == null)
            {
                return;
            }
            if (intent.getAction().equals("com.selberix.b2bapp.ACTION_NEWTASK_LIST_REFRESH")) {
                LaunchNotOnLineFragment.this.loadListData(1);
            }
        }
    };

    @Override
    public void onDestroyView() {
        try {
            // unregisterReceiver throws IllegalArgumentException for an unregistered receiver;
            // catching it lets the view teardown still run.
            getActivity().unregisterReceiver(this.receiver);

        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroyView();
    }

    /**
     * Hides all loading indicators ahead of a request; more_text is found here because the footer
     * is inside the list in this view.
     */
    private void resetView() {
        getView().findViewById(R.id.progressbar).setVisibility(View.INVISIBLE);
        getView().findViewById(R.id.more_progressbar).setVisibility(View.INVISIBLE);
        getView().findViewById(R.id.more_text).setVisibility(View.INVISIBLE);
    }


    private void loadListData(final int mode) {

        // 下拉刷新动画结束
        if(mode != 1) mPtrFrame.refreshComplete();
        // Page stays 1 for modes 0 and 1; only mode 2 moves past it.
        int page = 1;
        resetView();
        if (mode == 0) {
            showProgressDialog(R.string.loading);
        }
        if (mode == 2)
        {
            getView().findViewById(R.id.more_progressbar).setVisibility(View.VISIBLE);
            int size = this.adapter.getList().size();
            // With 30 rows, 30 % 10 is 0, so page = 1 + 3 = 4; with 13 rows the remainder is 3, so
            // page = 1 + 2 = 3; with 0 rows, page = 1.
            if (size % this.pageSize > 0) {
                page = size / this.pageSize + 2;
            } else {
                page = 1 + size / this.pageSize;
            }
        }
        this.UpdateTask(mode, page);
    }

    ///////  分页Listener

    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // scrollState 0 is SCROLL_STATE_IDLE. With 20 rows and the footer in view at the bottom,
        // lastVisibleItem is 21, and 21 - 1 matches the 20 rows, so another page loads; an empty
        // list with only the footer showing matches too.
        if ((scrollState == 0) && (this.lastVisibleItem - 1 == this.adapter.getList().size())) {
            loadListData(2);
        }
    }

    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        this.lastVisibleItem = (firstVisibleItem + visibleItemCount);
    }


    /**
     * Builds and posts the request for one page, and the callback replaces or extends the rows
     * depending on mode.
     */
    private void UpdateTask(final int mode, int curPage) {
        try {
            // 创建JSON数据
            JSONObject result = new JSONObject();

            result.put("RewardTaskAction", "get_reward_task_list_for_seller");
            result.put("seller_id", this.userEntity.getSeller_id());
            // State filter; apart from this value, the request matches the other launch list
            // fragments of this package.
            result.put("state", "1");
            result.put("curPage", curPage);
            result.put("pageSize", "10");
            String JsonParam = result.toString();

            // A failed call keeps the rows already shown and only ends the loading indicators.
            AsyncHttpUtils.postXml(result.toString(),
                    ApiConstants.couponsMainMethod,
                    ApiConstants.rewardTaskServiceUrl,
                    new AsyncHttpUtils.OnResponseListener() {
                        @Override
                        public void onResponse(int statusCode, String content, Throwable error) {
                            try {
                                // A thrown error or a missing body counts as failure, whatever the
                                // status code.
                                if (error != null || content == null) {
                                    hideProgressDialog();
                                    if (mode == 1) mPtrFrame.refreshComplete();
                                    resetListView();
                                    return;
                                }
                                handleResponse(content);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        private void handleResponse(String content) {

                            hideProgressDialog();
                            
                            // 下拉刷新动画结束
                            if (mode == 1) mPtrFrame.refreshComplete();

                            // Parsing can yield null; the check below handles that case.
                            HotFragmentResponse dailyTaskResponse = GsonUtils.fromJson3(content, HotFragmentResponse.class);
                            // Modes 0 and 1 clear the list first, so a refresh that returns no
                            // rows empties the list; mode 2 appends.
                            if (mode == 0 || mode == 1) {
                                LaunchNotOnLineFragment.this.adapter.getList().clear();
                            }

                            // No rows are added when the response, its Data, or Data's contents
                            // are missing.
                            if ((dailyTaskResponse == null) || (dailyTaskResponse.Data == null) || (dailyTaskResponse.Data.size() == 0)) {
                            } else {
                                LaunchNotOnLineFragment.this.adapter.getList().addAll(dailyTaskResponse.Data);
                            }
                            // One notify after clearing and adding, so the list redraws once.
                            LaunchNotOnLineFragment.this.adapter.notifyDataSetChanged();
                            LaunchNotOnLineFragment.this.resetListView();
                        }
                    });
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Called after every reply, failure included, keeping the footer and empty state in line with
     * the row count.
     */
    private void resetListView() {
        if (this.adapter.getList().size() == 0) {
            this.footerView.findViewById(R.id.more_text).setVisibility(View.GONE);
            this.linear_nonedata.setVisibility(View.VISIBLE);
        } else {
            // With any rows present, the footer shows the no-more text yet stays tappable for the
            // next page.
            this.footerView.findViewById(R.id.more_text).setVisibility(View.VISIBLE);
            ((TextView) (this.footerView.findViewById(R.id.more_text))).setText(R.string.footerview_nomore);
            getView().findViewById(R.id.more_progressbar).setVisibility(View.GONE);
            this.linear_nonedata.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View view) {
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
    }
}
