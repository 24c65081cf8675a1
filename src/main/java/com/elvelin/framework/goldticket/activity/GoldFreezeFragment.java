/*
 * Shows gold tickets of type 1 in a list with pull-to-refresh, a tappable "more" footer and
 * bottom-scroll paging, loaded through a SOAP call. Unlike the type-0 list, the first load waits
 * until the view exists and the page is visible; either onViewCreated or setMenuVisibility starts
 * it, and the loaded flag keeps it to once per view. After that, every load goes through
 * loadListData with mode 0 (reload), 1 (pull refresh) or 2 (next page). It cancels the held task,
 * sets the spinners and starts a LoadTask keyed by the last item's goldSpId. On the main thread,
 * LoadTask's applyResult replaces or extends the adapter list, fills the header and broadcasts
 * counts per type.
 */
package com.elvelin.framework.goldticket.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.elvelin.framework.api.ApiConstants;
import com.elvelin.framework.base.SuperFragment;
import com.elvelin.framework.common.BroadcastActions;
import com.elvelin.framework.goldticket.activity.adapter.GoldTicketAdapter;
import com.elvelin.framework.goldticket.activity.response.GoldTicketResponse;
import com.elvelin.framework.util.GsonUtils;
import com.elvelin.framework.util.SoapClient;
import com.selberix.b2bapp.MaisidiApplication;
import com.selberix.b2bapp.R;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 冻结金票
 */

public class GoldFreezeFragment extends SuperFragment implements AbsListView.OnScrollListener {

    private PtrFrameLayout mPtrFrame;
    private ListView listView;
    /**
     * Index just past the last visible row, kept by onScroll so onScrollStateChanged can detect
     * the footer coming into view.
     */
    private int lastVisibleItem;
    private GoldTicketAdapter adapter;
    /**
     * Most recent load; it is never cleared, so each new load cancels it, and that has no effect
     * once it has finished.
     */
    private LoadTask task;
    private View headerView;
    /**
     * Set once the first load of the current view has started, so later visibility changes never
     * reload on their own.
     */
    private boolean loaded;
    /**
     * Ticket type 1: it is sent with each request, given to the adapter and appended to the
     * refresh action this fragment listens for.
     */
    private int goldStamp_type = 1;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_list, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        initView(view);
        // The pager can make this page visible before its view exists; the first load then
        // starts here.
        loaded = getUserVisibleHint();
        // Assigning the flag here, rather than only setting it, resets it for every new view,
        // since onDestroyView leaves it unchanged; if it is false, the first
        // setMenuVisibility(true) with a view present does the load.
        if (loaded) {
            loadListData(0);
        }

        IntentFilter filter = new IntentFilter();
        filter.addAction(BroadcastActions.goldTicketRefreshAction + goldStamp_type);
        // Registered once per view and removed in onDestroyView; only the action ending in this
        // type's number gets through.
        getActivity().registerReceiver(receiver, filter);
    }

    private void initView(View view) {
        this.mPtrFrame = (PtrFrameLayout) view.findViewById(R.id.swipe_refresh_widget);
        mPtrFrame.setPtrHandler(new PtrHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout ptrFrameLayout) {
                loadListData(1);
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout ptrFrameLayout, View view1, View view2) {
                return PtrDefaultHandler.checkContentCanBePulledDown(ptrFrameLayout, view1, view2);
            }
        });
        ((com.elvelin.framework.common.CustomPtrFrameLayout) mPtrFrame).init(mPtrFrame.getContext());

        listView = (ListView) view.findViewById(android.R.id.list);
        listView.setDividerHeight(0);
        listView.setSelector(R.color.transparent);

        headerView = LayoutInflater.from(getActivity()).inflate(R.layout.activity_goldticket_top, null);
        listView.setHeaderDividersEnabled(false);
        // The header is not selectable and later shows Data.illus; with one header and one footer
        // the list has adapter size + 2 rows.
        listView.addHeaderView(headerView, null, false);

        View footerView = LayoutInflater.from(getActivity()).inflate(R.layout.footerview_new, null);
        footerView.findViewById(R.id.more_text).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadListData(2);
            }
        });
        listView.setFooterDividersEnabled(false);
        listView.addFooterView(footerView, null, false);

        listView.setOnScrollListener(this);


        // The adapter is created before any load can run, because loadListData reads and clears
        // its list.
        this.adapter = new GoldTicketAdapter(getActivity(), goldStamp_type);
        // No load here; onViewCreated or setMenuVisibility starts the first one.
        listView.setAdapter(adapter);
    }

    @Override
    public void setMenuVisibility(boolean menuVisible) {
        super.setMenuVisibility(menuVisible);

        // load the list lazily the first time this page becomes visible
        if (menuVisible) {
            // loadListData needs the adapter and views from initView, and it runs only once per
            // view.
            if (!loaded && getView() != null) {
                // The flag is set before loading so that repeated visibility calls never start a
                // second mode-0 load.
                loaded = true;
                loadListData(0);
            }
        }
    }

    /**
     * Hides both spinners and the footer text and restores the "more" label; a null getView()
     * after the view is gone only gets logged.
     */
    private void resetView() {
        try {
            getView().findViewById(R.id.progressbar).setVisibility(View.INVISIBLE);
            getView().findViewById(R.id.more_progressbar).setVisibility(View.INVISIBLE);
            getView().findViewById(R.id.more_text).setVisibility(View.INVISIBLE);
            ((TextView) getView().findViewById(R.id.more_text)).setText(R.string.footerview_more);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void loadListData(final int mode) {

        // A pull refresh keeps its spinner until its own result arrives, and the other modes stop
        // it; a cancelled task never runs onPostExecute, so its stale result is dropped.
        if (this.task != null) {
            if (mode != 1) {
                this.mPtrFrame.refreshComplete();
            }
            task.cancel(true);
        }

        resetView();
        if (mode == 0) {
            this.adapter.getList().clear();
            this.adapter.notifyDataSetChanged();
            getView().findViewById(R.id.progressbar).setVisibility(View.VISIBLE);
        }
        if (mode == 1) {
            this.adapter.getList().clear();
            this.adapter.notifyDataSetChanged();
        }
        if (mode == 2) {
            getView().findViewById(R.id.more_progressbar).setVisibility(View.VISIBLE);
        }


        // Paging cursor: modes 0 and 1 have just emptied the list and send 0, while mode 2 sends
        // the last row's goldSpId, e.g. 15 rows ending in goldSpId 42 send 42.
        int count = this.adapter.getList().size();
        long goldSpId = 0;
        if (count > 0) {
            goldSpId = adapter.getList().get(count - 1).goldSpId;
        }
        task = new LoadTask();
        task.execute(mode, goldSpId);


    }

    /**
     * Raw AsyncTask taking (mode, cursor) and returning the reply string, or null.
     */
    private class LoadTask extends AsyncTask {
        private int mode;

        @Override
        protected Object doInBackground(Object[] params) {
            return this.requestData(params);
        }

        @Override
        protected void onPostExecute(Object o) {
            this.onResult((String) o);
        }

        protected String requestData(Object... params) {
            // The mode is kept on the task for onResult; the casts work because loadListData
            // passes an autoboxed Integer and Long.
            this.mode = (int) params[0];
            long maxGiftId = (long) params[1];

            String content = null;

            try {
                JSONObject json = new JSONObject();

                json.put("GoldStampAction", "get_goldstamp");
                json.put("seller_id", (MaisidiApplication.getGlobalData().getSellerId().getValue()));
                json.put("goldStampId", maxGiftId);
                json.put("goldStamp_type", goldStamp_type);


                // Network call on the background thread; content stays null if the JSON cannot be
                // built.
                content = SoapClient.requestSoap(json.toString(), "GoldStempMain", ApiConstants.couponsServiceUrl);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return content;
        }

        protected void onResult(String result) {
            // The base onPostExecute is empty; any exception from applyResult, such as a null view
            // after detach, is logged instead of crashing.
            super.onPostExecute(result);
            try {
                applyResult(mode, result);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        private void applyResult(int mode, String result) {

            // Loading indicators are cleared first; in mode 2 the footer text comes back so
            // another page or a retry can be tapped, and in modes 0 and 1 it stays hidden.
            resetView();
            if (mode == 1) {
                mPtrFrame.refreshComplete();
            }
            if (mode == 2) {
                getView().findViewById(R.id.more_text).setVisibility(View.VISIBLE);
            }

            GoldTicketResponse response = GsonUtils.fromJson3(result, GoldTicketResponse.class);
            // A failed or malformed reply leaves the list untouched, with only the indicators
            // reset.
            if (response == null || TextUtils.isEmpty(response.Code) || !response.Code.trim().equals("0000") || response.Data == null) {
                return;
            }

            // Counts per ticket type are broadcast after every successful load, next pages
            // included.
            getActivity().sendBroadcast(new Intent(BroadcastActions.goldTicketNumRefreshAction).putExtra("entity",response.Data.goldStampTypeNum));

            if (mode == 2) {


                // An empty next page switches the footer to "no more" until the next resetView.
                if (response.Data.goldstamps == null || response.Data.goldstamps.size() == 0) {
                    ((TextView) getView().findViewById(R.id.more_text)).setText(R.string.footerview_nomore);
                }


            } else {
                // A reload or pull refresh replaces the list, while a next page is appended below
                // the existing rows.
                adapter.getList().clear();
            }

            if (response.Data.goldstamps != null) {
                adapter.getList().addAll(response.Data.goldstamps);
            }


            adapter.notifyDataSetChanged();


            headerView.findViewById(R.id.text).setVisibility(View.VISIBLE);
            ((TextView) headerView.findViewById(R.id.text)).setText(response.Data.illus);
        }
    }

    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) return;
            // A refresh broadcast reloads even before the page has been shown, but it does not set
            // loaded, so becoming visible still starts its own first load.
            if (intent.getAction().equals(BroadcastActions.goldTicketRefreshAction + goldStamp_type)) {
                loadListData(0);
            }

        }
    };

    @Override
    public void onDestroyView() {
        try {
            // unregisterReceiver throws when nothing is registered; the catch lets
            // super.onDestroyView still run.
            getActivity().unregisterReceiver(receiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroyView();
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Matches only when the footer row is visible: with 8 items there are 10 rows, and showing
        // rows 3 to 9 gives 3 + 7 = 10. An empty list with header and footer in view also matches
        // (0 + 2).
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && lastVisibleItem == adapter.getList().size() + 2) {
            loadListData(2);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        lastVisibleItem = firstVisibleItem + visibleItemCount;
    }
}
