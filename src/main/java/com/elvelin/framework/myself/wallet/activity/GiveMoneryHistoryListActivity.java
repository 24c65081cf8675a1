/*
 * Shows the seller's gift-account history as a paged sticky-header list. loadListData is the
 * single entry for three modes: 0 is the first load with a progress dialog, 1 is pull-to-refresh,
 * and 2 fetches the next page after a footer tap or a scroll to the end. Each call cancels the
 * previous HistoryLoadTask, which posts get_giving_water with seller_id and a page number through
 * SoapClient and passes the reply string to getData. getData parses it with Gson, then clears the
 * adapter for modes 0 and 1 or appends for mode 2, and sets the footer text.
 */
package com.elvelin.framework.myself.wallet.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.TextView;

import com.elvelin.framework.api.ApiConstants;
import com.elvelin.framework.base.SuperActivity;
import com.elvelin.framework.myself.activity.entiy.MyWealthEntry;
import com.elvelin.framework.myself.activity.entiy.UserEntity;
import com.elvelin.framework.myself.wallet.adapter.GiveMoneryHistoryListAdapter;
import com.elvelin.framework.myself.wallet.response.GiveMoneryHistoryResponse;
import com.elvelin.framework.util.AppUtils;
import com.elvelin.framework.util.GsonUtils;
import com.elvelin.framework.util.SoapClient;
import com.elvelin.framework.util.UserSessionHelper;
import com.selberix.b2bapp.R;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;

import org.json.JSONObject;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

public class GiveMoneryHistoryListActivity extends SuperActivity implements View.OnClickListener, AbsListView.OnScrollListener, AdapterView.OnItemClickListener, StickyListHeadersListView.OnHeaderClickListener, StickyListHeadersListView.OnStickyHeaderChangedListener, StickyListHeadersListView.OnStickyHeaderOffsetChangedListener {
    private StickyListHeadersListView stickyList;
    private GiveMoneryHistoryListAdapter adapter;
    private View footerView;
    private ArrayList<MyWealthEntry> list;
    UserEntity userEntity=new UserEntity();
    /**
     * Used to compute the next page number and, in resetListView, to decide that fewer rows than
     * one page means nothing more is available.
     */
    private int pageSize = 10;
    /**
     * One past the index of the last visible row. It is updated on every onScroll and read when
     * scrolling stops.
     */
    private int lastVisibleItem;
    /**
     * Holds the latest load so that a newer request can cancel it before its result is applied.
     */
    private HistoryLoadTask task;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_givemonerylist);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        getSupportActionBar().show();
        ActionBar.LayoutParams params = new ActionBar.LayoutParams(
                ActionBar.LayoutParams.MATCH_PARENT,
                ActionBar.LayoutParams.MATCH_PARENT,
                Gravity.CENTER);
        View v = getLayoutInflater().inflate(R.layout.actionbar_view, null);
        getSupportActionBar().setCustomView(v, params);
        getSupportActionBar().setDisplayOptions(
                ActionBar.DISPLAY_SHOW_CUSTOM);
        ((TextView) findViewById(R.id.actionbar_title)).setText("历史记录");
        findViewById(R.id.actionbar_back).setOnClickListener(this);
        initView();
    }

    private void initView() {
        userEntity= UserSessionHelper.getUser();
        mPtrFrame = (PtrFrameLayout) findViewById(R.id.swipe_refresh_widget);
        // Pull-to-refresh runs mode 1, which requests page 1 and replaces the list.
        mPtrFrame.setPtrHandler(new PtrHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                loadListData(1);
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame,
                                             View content, View header) {
                // A refresh may start only when the list content can be pulled down, as judged by
                // the library's default check.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }
        });
        ((com.elvelin.framework.common.CustomPtrFrameLayout) mPtrFrame).init(mPtrFrame.getContext());

        stickyList = (StickyListHeadersListView) findViewById(R.id.list);
        footerView = LayoutInflater.from(this).inflate(R.layout.footerview_new, null);

        footerView.findViewById(R.id.more_text).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                loadListData(2);

            }
        });
        // The footer is added with isSelectable false, so it never reaches onItemClick. It hosts
        // the progress bar and the status or load-more text.
        stickyList.addFooterView(footerView, null, false);
        stickyList.setOnItemClickListener(this);
        stickyList.setOnHeaderClickListener(this);
        stickyList.setOnStickyHeaderChangedListener(this);
        stickyList.setOnStickyHeaderOffsetChangedListener(this);
        stickyList.setOnScrollListener(this);

        stickyList.setDrawingListUnderStickyHeader(true);
        stickyList.setAreHeadersSticky(true);
        adapter = new GiveMoneryHistoryListAdapter(this);
        stickyList.setAdapter(adapter);
        // The first load uses mode 0, the only mode that shows the progress dialog.
        loadListData(0);
    }

    private void resetView() {
        footerView.findViewById(R.id.more_progressbar).setVisibility(View.INVISIBLE);
        footerView.findViewById(R.id.more_text).setVisibility(View.INVISIBLE);
    }

    private void loadListData(int mode) {
        // A cancelled AsyncTask does not run onPostExecute, so a late reply cannot overwrite or
        // append to the newer result. Modes 0 and 2 close any pull indicator here, while mode 1
        // leaves it open because that refresh is the one in progress and getData closes it.
        if (task != null) {
            if (mode != 1)
                mPtrFrame.refreshComplete();
            task.cancel(true);
        }
        resetView();
        if (mode == 0) {
            showProgressDialog(R.string.loading);
        }
        int pageIndex = 1;
        if (mode == 2) {
            footerView.findViewById(R.id.more_progressbar).setVisibility(View.VISIBLE);
            int count = adapter.getList().size();
            // The next page number comes from the rows already loaded. 20 rows give 20/10+1 = 3,
            // 15 rows give 15/10+2 = 3, and 0 rows give 1, so a partly filled page counts as used
            // up.
            pageIndex = (count % pageSize > 0) ? (count / pageSize + 2) : (count / pageSize + 1);
        }
        task = new HistoryLoadTask();
        // The mode and page number travel to the task as its Integer parameters.
        task.execute(new Integer[]{mode, pageIndex});
    }

    private void getData(int mode, String response) {
        hideProgressDialog();
        // The footer is hidden first, then the status for this reply is chosen below.
        resetView();
        if (mode == 1) {
            mPtrFrame.refreshComplete();
        }
        GiveMoneryHistoryResponse resp = GsonUtils.<GiveMoneryHistoryResponse>fromJson3(response, GiveMoneryHistoryResponse.class);
        // Modes 0 and 1 replace the list; mode 2 appends to it.
        if (mode == 0 || mode == 1)
            adapter.getList().clear();
        // A null or empty reply shows the no-more text. In mode 2 the list keeps the rows it
        // already had.
        if (resp == null || resp.Data == null || resp.Data.size() == 0) {
            footerView.findViewById(R.id.more_text).setVisibility(View.VISIBLE);
            ((TextView) footerView.findViewById(R.id.more_text)).setText(R.string.footerview_nomore);
        } else {
            adapter.getList().addAll(resp.Data);
        }
        adapter.notifyDataSetChanged();
        // Runs last, so its check of the final row count decides the footer. An empty list shows
        // the no-data text, a list shorter than one page shows no-more, and otherwise the footer
        // keeps what the lines above set.
        resetListView();
    }

    /**
     * 解析数据后：没有更多数据提示
     */
    private void resetListView() {
        if (adapter.getList().size() == 0) {
            footerView.findViewById(R.id.more_text).setVisibility(View.VISIBLE);
            ((TextView) footerView.findViewById(R.id.more_text)).setText(R.string.nodata);
        } else if (adapter.getList().size() < pageSize) {
            footerView.findViewById(R.id.more_text).setVisibility(View.VISIBLE);
            ((TextView) footerView.findViewById(R.id.more_text)).setText(R.string.footerview_nomore);
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Loads the next page when scrolling stops with the footer as the last visible row. With
        // 10 rows plus the footer, a first row of 3 and 8 visible rows give lastVisibleItem 11,
        // and 11 - 1 equals the 10 loaded rows.
        if ((lastVisibleItem - 1) == adapter.getList().size()
                && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
            loadListData(2);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {
        lastVisibleItem = firstVisibleItem + visibleItemCount;
    }


    @Override
    public void onItemClick(AdapterView<?> a, View v, int position, long id) {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.actionbar_back:
                finish();
                break;
        }
    }

    private PtrFrameLayout mPtrFrame;


    @Override
    public void onHeaderClick(StickyListHeadersListView l, View header,
                              int itemPosition, long headerId, boolean currentlySticky) {
    }

    @Override
    public void onStickyHeaderChanged(StickyListHeadersListView l, View header, int itemPosition, long headerId) {
    }

    @Override
    public void onStickyHeaderOffsetChanged(StickyListHeadersListView l, View header, int offset) {
    }

    public class HistoryLoadTask extends AsyncTask {
        private int mode;

        @Override
        protected Object doInBackground(Object[] params) {
            return requestPage((Integer[]) params);
        }

        @Override
        protected void onPostExecute(Object o) {
            handleResult((String) o);
        }

        protected String requestPage(Integer... params) {
            // The mode is stored during the background call and read in handleResult on the main
            // thread, so getData knows whether to replace or append.
            this.mode = params[0];
            String response = null;
            try {
                if (AppUtils.isNetworkConnected()) {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("ActivityAction", "get_giving_water");
                    jsonObject.put("seller_id", userEntity.getSeller_id());
                    // offset_id carries the 1-based page number from loadListData, not a row
                    // offset.
                    jsonObject.put("offset_id", params[1]);
                    response = SoapClient.requestSoap(jsonObject.toString(), ApiConstants.activityMainMethod, ApiConstants.activityServiceUrl);
                } else {
                    // With no network the request is skipped and null is passed on to getData.
                    showToast(R.string.data_error);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return response;
        }

        protected void handleResult(String response) {
            // Any exception from parsing or updating the views is printed and not rethrown.
            try {
                getData(mode, response);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
