/*
 * Shows the seller's withdrawal quota packages as a paged sticky-header list. loadListData drives
 * three modes: 0 is the first load with a progress dialog, 1 is pull-to-refresh, and 2 is the next
 * page. Each mode cancels the previous MoneryLoadTask, which sends get_limit with seller_id and a
 * page number through SoapClient and passes the reply to getData for Gson parsing and merging into
 * the adapter. A receiver registered in onCreate and removed in onDestroy reloads from page 1 when
 * the giveAccountAction broadcast arrives. Leaving through the toolbar back button sets result 1,
 * which GiveAccountActivity uses to refresh its totals.
 */
package com.elvelin.framework.myself.wallet.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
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
import com.elvelin.framework.common.BroadcastActions;
import com.elvelin.framework.myself.activity.entiy.MyWealthEntry;
import com.elvelin.framework.myself.activity.entiy.UserEntity;
import com.elvelin.framework.myself.wallet.adapter.GiveMoneryListAdapter;
import com.elvelin.framework.myself.wallet.response.GiveMoneryResponse;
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

public class GiveMoneryListActivity extends SuperActivity implements View.OnClickListener, AbsListView.OnScrollListener, AdapterView.OnItemClickListener, StickyListHeadersListView.OnHeaderClickListener, StickyListHeadersListView.OnStickyHeaderChangedListener, StickyListHeadersListView.OnStickyHeaderOffsetChangedListener {
    private StickyListHeadersListView stickyList;
    private GiveMoneryListAdapter adapter;
    private View footerView;
    private ArrayList<MyWealthEntry> list;
    UserEntity userEntity = new UserEntity();
    /**
     * Used both for the next page number in loadListData and for the under-one-page no-more check
     * in resetListView.
     */
    private int pageSize = 10;
    /**
     * Index one past the last visible row, refreshed by onScroll and read by onScrollStateChanged.
     */
    private int lastVisibleItem;
    /**
     * The latest load, kept so that a newer call to loadListData can cancel it.
     */
    private MoneryLoadTask task;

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
        ((TextView) findViewById(R.id.actionbar_title)).setText("提现额度包");
        findViewById(R.id.actionbar_back).setOnClickListener(this);
        // The receiver stays registered for the activity's whole life and is removed in onDestroy.
        // The two calls must stay paired, because unregistering a receiver that was never
        // registered throws.
        IntentFilter filter1 = new IntentFilter();
        filter1.addAction(BroadcastActions.giveAccountAction);
        registerReceiver(receiver,filter1);
        initView();
    }

    private void initView() {
        userEntity = UserSessionHelper.getUser();

        mPtrFrame = (PtrFrameLayout) findViewById(R.id.swipe_refresh_widget);
        mPtrFrame.setPtrHandler(new PtrHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // Pull-to-refresh is mode 1: it requests page 1 and replaces the rows.
                loadListData(1);
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame,
                                             View content, View header) {
                // A pull is allowed only when the content can be pulled down, using the library's
                // default check.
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
        // Passing false for isSelectable keeps footer taps out of onItemClick. The footer shows
        // the progress bar and the status or load-more text.
        stickyList.addFooterView(footerView, null, false);
        stickyList.setOnItemClickListener(this);
        stickyList.setOnHeaderClickListener(this);
        stickyList.setOnStickyHeaderChangedListener(this);
        stickyList.setOnStickyHeaderOffsetChangedListener(this);
        stickyList.setOnScrollListener(this);

        stickyList.setDrawingListUnderStickyHeader(true);
        stickyList.setAreHeadersSticky(true);
        adapter = new GiveMoneryListAdapter(this);
        stickyList.setAdapter(adapter);
        // Mode 0 is the first load and the only mode that shows the progress dialog.
        loadListData(0);
    }

    private void resetView() {
        footerView.findViewById(R.id.more_progressbar).setVisibility(View.INVISIBLE);
        footerView.findViewById(R.id.more_text).setVisibility(View.INVISIBLE);
    }

    private void loadListData(int mode) {
        // Cancelling stops the old task's onPostExecute from running, so only the newest reply
        // reaches getData. Mode 1 skips refreshComplete here because it is the refresh in
        // progress, and getData closes it when the reply arrives.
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
            // The page after the loaded rows: 10 rows give 10/10+1 = 2, 13 rows give 13/10+2 = 3,
            // and 0 rows give 1, so a partial page counts as finished.
            pageIndex = (count % pageSize > 0) ? (count / pageSize + 2) : (count / pageSize + 1);
        }
        task = new MoneryLoadTask();
        // The mode and page number are handed to the task as Integer parameters.
        task.execute(new Integer[]{mode, pageIndex});
    }

    private void getData(int mode, String response) {
        hideProgressDialog();
        // The footer is hidden before the status for this reply is set.
        resetView();
        if (mode == 1) {
            mPtrFrame.refreshComplete();
        }
        GiveMoneryResponse resp = GsonUtils.<GiveMoneryResponse>fromJson3(response, GiveMoneryResponse.class);
        // Modes 0 and 1 start from an empty list; mode 2 adds to the rows already shown.
        if (mode == 0 || mode == 1)
            adapter.getList().clear();
        // A null or empty reply sets the no-more text and adds nothing.
        if (resp == null || resp.Data == null || resp.Data.size() == 0) {
            footerView.findViewById(R.id.more_text).setVisibility(View.VISIBLE);
            ((TextView) footerView.findViewById(R.id.more_text)).setText(R.string.footerview_nomore);
        } else {
            adapter.getList().addAll(resp.Data);
        }
        adapter.notifyDataSetChanged();
        // Applied after the update so the final row count decides the footer. Zero rows show
        // no-data, fewer than pageSize rows show no-more, and a full page or more leaves the
        // footer as set above.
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
        // Fires only on settling at idle with the footer as the last visible row. For 10 rows plus
        // the footer, a first row of 2 and 9 visible rows give 11, and 11 - 1 matches the 10 rows.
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
                // Result 1 makes GiveAccountActivity reload its summary, and it is set only on
                // this path.
                setResult(1);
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

    public class MoneryLoadTask extends AsyncTask {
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
            // Stored in the background call so handleResult on the main thread passes the right
            // mode to getData.
            this.mode = params[0];
            String response = null;
            try {
                if (AppUtils.isNetworkConnected()) {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("ActivityAction", "get_limit");
                    jsonObject.put("seller_id", userEntity.getSeller_id());
                    // offset_id is the 1-based page number computed in loadListData.
                    jsonObject.put("offset_id", params[1]);
                    response = SoapClient.requestSoap(jsonObject.toString(), ApiConstants.activityMainMethod, ApiConstants.activityServiceUrl);
                } else {
                    // Without network no request is sent and null goes on to getData.
                    showToast(R.string.data_error);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return response;
        }

        protected void handleResult(String response) {
            try {
                // Exceptions raised while parsing or updating the views are printed and not
                // rethrown.
                getData(mode, response);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onDestroy() {
        // Removed before super.onDestroy, matching the registration in onCreate.
        unregisterReceiver(receiver);
        super.onDestroy();
    }
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A null intent is ignored.
            if (intent == null) {
                return;
            }
            String action = intent.getAction();
            if (action.equals(BroadcastActions.giveAccountAction)) {
                // The session user is re-read so the request uses its current seller_id. Mode 0
                // then clears the list and shows the progress dialog while page 1 loads.
                userEntity = UserSessionHelper.getUser();
                loadListData(0);
            }
        }
    };
}
