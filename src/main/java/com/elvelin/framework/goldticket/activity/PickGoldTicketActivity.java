/*
 * Shows a paged list of gold stamps fetched over SOAP for the current seller, lets the user check
 * some, and returns the checked ones as GoldTicketParamEntity items in the result Intent. onCreate
 * reads any earlier picks from the "list" extra, then initView wires up pull-to-refresh, the
 * header, the footer "more" button and the scroll listener, and starts the first load. Every load
 * goes through loadListData, which cancels the running task, prepares the views and starts a
 * LoadGoldTicketTask. The task fetches in the background, then fills the shared adapter list on
 * the main thread and pre-checks rows whose ids match earlier picks.
 */
package com.elvelin.framework.goldticket.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.elvelin.framework.base.SuperActivity;
import com.elvelin.framework.api.ApiConstants;
import com.elvelin.framework.goldticket.activity.adapter.GoldTicketAdapter;
import com.elvelin.framework.goldticket.activity.entity.GoldStampEntity;
import com.elvelin.framework.goldticket.activity.entity.GoldTicketParamEntity;
import com.elvelin.framework.goldticket.activity.response.GoldTicketResponse;
import com.elvelin.framework.myself.activity.entiy.UserEntity;
import com.elvelin.framework.util.UserSessionHelper;
import com.elvelin.framework.util.GsonUtils;
import com.elvelin.framework.util.SoapClient;
import com.selberix.b2bapp.R;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class PickGoldTicketActivity extends SuperActivity implements View.OnClickListener, AbsListView.OnScrollListener {

    private UserEntity userEntity;
    private PickGoldTicketActivity.LoadGoldTicketTask task;
    private PtrFrameLayout mPtrFrame;
    private GoldTicketAdapter adapter;
    private ListView listView;
    /**
     * Passed both to the adapter and as the goldStamp_type request field, so the two stay in
     * agreement.
     */
    private int goldStamp_type = 3;
    /**
     * Position one past the last visible row, counting the header and footer rows; set by onScroll
     * and read when scrolling stops.
     */
    private int lastVisibleItem;
    /**
     * Earlier picks, used only to pre-check fetched rows; null when the caller sent no extra.
     */
    private List<GoldTicketParamEntity> list;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_goldticket_pick);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        this.setSupportActionBar(toolbar);
        this.getSupportActionBar().show();
        ActionBar.LayoutParams layoutParams =
                new ActionBar.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER);
        View view = this.getLayoutInflater().inflate(R.layout.actionbar_view, null);
        view.setBackgroundResource(R.drawable.dot_line_bottom);
        this.getSupportActionBar().setCustomView(view, layoutParams);
        this.getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);

        ((TextView) findViewById(R.id.actionbar_title)).setText(R.string.goldticket);
        findViewById(R.id.actionbar_back).setOnClickListener(this);

        if (this.getIntent().hasExtra("list")) {
            // The extra must hold a List of GoldTicketParamEntity, because each gid is later
            // compared with fetched goldSpId values.
            this.list = (List) this.getIntent().getSerializableExtra("list");
        } else {
            list = null;
        }

        initView();
    }

    private void initView() {
        mPtrFrame = (PtrFrameLayout) findViewById(R.id.swipe_refresh_widget);
        mPtrFrame.setPtrHandler(new PtrHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                loadListData(1);
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // Refresh starts only when the list content can still be pulled down, that is,
                // when it is scrolled to the top.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }
        });
        ((com.elvelin.framework.common.CustomPtrFrameLayout) mPtrFrame).init(mPtrFrame.getContext());

        listView = (ListView) findViewById(android.R.id.list);
        listView.setDividerHeight(0);
        listView.setSelector(R.color.transparent);

        View headerView = LayoutInflater.from(this).inflate(R.layout.activity_goldticket_top, null);
        listView.setHeaderDividersEnabled(false);
        // The header cannot be selected and takes row 0, so list rows are offset by one from
        // adapter indices.
        listView.addHeaderView(headerView, null, false);

        View footerView = LayoutInflater.from(this).inflate(R.layout.footerview_new, null);
        footerView.findViewById(R.id.more_text).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadListData(2);
            }
        });
        listView.setFooterDividersEnabled(false);
        // With the header, the footer makes the ListView count the adapter size plus 2, which
        // onScrollStateChanged relies on.
        listView.addFooterView(footerView, null, false);
        listView.setOnScrollListener(this);
        this.findViewById(R.id.goldticket_pick_confirm).setOnClickListener(this);

        userEntity = UserSessionHelper.getUser();
        adapter = new GoldTicketAdapter(this, goldStamp_type);
        listView.setAdapter(adapter);
        // The adapter is still empty here, so the first request sends cursor 0.
        loadListData(0);
    }

    private void resetView() {
        // If a view is missing, the try block only prints a stack trace, so the load still goes
        // ahead.
        try {
            this.findViewById(R.id.progressbar).setVisibility(View.INVISIBLE);
            this.findViewById(R.id.more_progressbar).setVisibility(View.INVISIBLE);
            this.findViewById(R.id.more_text).setVisibility(View.INVISIBLE);
            ((TextView) this.findViewById(R.id.more_text)).setText(R.string.footerview_more);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * requestType 0 正常加载，1下拉刷新，2加载下一页
     */
    private void loadListData(int requestType) {
        if (task != null) {
            // A pull refresh (type 1) is finished by its own response; for other types the header
            // is closed here, because the cancelled task will not do it.
            if (requestType != 1) {
                mPtrFrame.refreshComplete();
            }
            // A cancelled AsyncTask skips onPostExecute, so a stale response cannot overwrite the
            // list.
            task.cancel(true);
        }
        resetView();
        if (requestType == 0) {
            adapter.getList().clear();
            adapter.notifyDataSetChanged();
            findViewById(R.id.progressbar).setVisibility(View.VISIBLE);
        }
        if (requestType == 1) {
            adapter.getList().clear();
            adapter.notifyDataSetChanged();
        }
        if (requestType == 2) {
            findViewById(R.id.more_progressbar).setVisibility(View.VISIBLE);
        }
        long goldSpIdFilter;
        // The paging cursor is the goldSpId of the last loaded item, e.g. items 101 and 98 give
        // 98. Types 0 and 1 have just cleared the list, so they always send 0.
        int size = adapter.getList().size();
        if (size > 0) {
            GoldStampEntity item = adapter.getList().get(size - 1);
            goldSpIdFilter = item.goldSpId;
        } else {
            goldSpIdFilter = 0;
        }
        task = new PickGoldTicketActivity.LoadGoldTicketTask();
        // Boxed as Integer and Long; requestGoldStamps reads them by position.
        task.execute(requestType, goldSpIdFilter);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.actionbar_back:
                finish();
                break;
            case R.id.goldticket_pick_confirm:
                // Built only from rows now in the adapter, so an earlier pick whose row was never
                // loaded is not returned.
                List<GoldTicketParamEntity> list = new ArrayList<>();
                for (int i = 0; i < adapter.getList().size(); i++) {
                    GoldStampEntity entity = adapter.getList().get(i);
                    if (entity.checked) {
                        GoldTicketParamEntity goldTicketParamEntity = new GoldTicketParamEntity();
                        goldTicketParamEntity.gid = String.valueOf(entity.goldSpId);
                        goldTicketParamEntity.amount = String.valueOf(entity.amount);
                        list.add(goldTicketParamEntity);
                    }
                }
                Intent intent = new Intent();
                intent.putExtra("list", (Serializable) list);
                setResult(Activity.RESULT_OK, intent);
                finish();
                break;
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView absListView, int scrollState) {
        if (scrollState == SCROLL_STATE_IDLE) {
            // Loads the next page once scrolling stops with the footer reached: with 10 items
            // there are 12 rows, and first 4 plus 8 visible gives 12.
            if (lastVisibleItem == adapter.getList().size() + 2) {
                loadListData(2);
            }
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        lastVisibleItem = firstVisibleItem + visibleItemCount;
    }

    /**
     * Keeps requestType so the result handler, which runs on the main thread, knows how to merge
     * the page.
     */
    private class LoadGoldTicketTask extends AsyncTask {
        private int requestType;

        @Override
        protected Object doInBackground(Object[] objects) {
            return requestGoldStamps(objects);
        }

        @Override
        protected void onPostExecute(Object result) {
            handlePostResult((String) result);
        }

        protected String requestGoldStamps(Object... params) {
            // Unboxes the Integer request type passed by loadListData.
            this.requestType = (int) params[0];

            String result = null;

            try {
                JSONObject json = new JSONObject();
                json.put("GoldStampAction", "get_goldstamp");
                json.put("seller_id", userEntity.getSeller_id());
                json.put("goldStampId", params[1]);
                json.put("goldStamp_type", goldStamp_type);

                // If building the JSON fails, no request is sent and the result stays null.
                result = SoapClient.requestSoap(json.toString(), "GoldStempMain", ApiConstants.couponsServiceUrl);

            } catch (JSONException e) {
                e.printStackTrace();
            }

            return result;
        }

        protected void handlePostResult(String result) {
            super.onPostExecute(result);
            try {
                // Any failure while handling the response is only printed, so the activity keeps
                // running.
                handleResponse(this.requestType, result);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        private void handleResponse(int requestType, String result) {
            // Spinners are hidden before the response is validated, so they stop even when the
            // call fails.
            resetView();
            if (requestType == 1) {
                mPtrFrame.refreshComplete();
            }
            if (requestType == 2) {
                findViewById(R.id.more_text).setVisibility(View.VISIBLE);
            }
            GoldTicketResponse response = GsonUtils.fromJson3(result, GoldTicketResponse.class);
            // Success needs a trimmed Code of "0000" and non-null Data; otherwise the list stays
            // as it is and the confirm button is not enabled by this response.
            if (response == null || TextUtils.isEmpty(response.Code) || response.Code.trim().equals("0000") == false || response.Data == null) {
                return;
            }

            if (requestType == 2) {
                // An empty next page changes the footer text to the no-more label.
                if (response.Data.goldstamps == null || response.Data.goldstamps.size() == 0) {
                    ((TextView) PickGoldTicketActivity.this.findViewById(R.id.more_text)).setText(R.string.footerview_nomore);
                }
            } else {
                // For types 0 and 1 the page replaces the whole list rather than being appended.
                adapter.getList().clear();
            }
            if (response.Data.goldstamps != null) {
                if (list != null && list.size() > 0) {
                    for (int i = 0; i < response.Data.goldstamps.size(); i++) {
                        // Each fetched stamp is compared against every earlier pick until one
                        // matches. A miss sets false and a match sets true and stops, so with gids
                        // "7","9" a stamp with id 9 ends checked. Without earlier picks, checked
                        // keeps its parsed value.
                        for (int j = 0; j < list.size(); j++) {
                            if (list.get(j).gid.equals(String.valueOf(response.Data.goldstamps.get(i).goldSpId))) {
                                response.Data.goldstamps.get(i).checked = true;
                                break;
                            } else {
                                response.Data.goldstamps.get(i).checked = false;
                            }
                        }
                    }
                }
                adapter.getList().addAll(response.Data.goldstamps);
            }
            adapter.notifyDataSetChanged();
            // The confirm button is enabled only after a successful response.
            findViewById(R.id.goldticket_pick_confirm).setEnabled(true);
        }
    }
}
