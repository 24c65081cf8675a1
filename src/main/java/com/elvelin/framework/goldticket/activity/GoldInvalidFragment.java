/*
 * Shows one type of gold stamp (type 2) as a pull-to-refresh list, fetched page by page from the
 * SOAP coupons service in a background task. Every fetch goes through loadListData with a request
 * type: 0 for a fresh load (first display or a refresh broadcast), 1 for a pull refresh, and 2 for
 * load more (footer tap or scrolling to the end). It cancels any running task, resets the footer
 * and progress views, and sends the goldSpId of the last item held. GoldListTask then replaces the
 * list (types 0 and 1) or appends to it (type 2), fills the header text and broadcasts the
 * per-type counts. The loaded flag, shared by onViewCreated and setMenuVisibility, lets the first
 * load start once, whichever of the two sees the page visible with its view created.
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

public class GoldInvalidFragment extends SuperFragment implements AbsListView.OnScrollListener {

    /**
     * Sent in every request and given to the adapter. It is also appended to the refresh broadcast
     * action, so this fragment's receiver only matches the action suffixed with this type.
     */
    private int goldStamp_type = 2;

    /**
     * Makes sure the first load runs only once per view, the first time its page is visible with
     * it.
     */
    private boolean loaded;

    private GoldTicketAdapter adapter;
    private ListView listView;
    private PtrFrameLayout mPtrFrame;

    /**
     * Set by onScroll to first visible position plus visible count, so it is one past the last
     * visible row, with the header counted. onScrollStateChanged reads it.
     */
    private int lastVisibleItem;

    private View headerView;

    /**
     * The latest task started. loadListData cancels it before starting another, and a cancelled
     * AsyncTask never runs onPostExecute, so an older response cannot overwrite a newer one.
     */
    private GoldListTask task;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_list, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Must run before loadListData, which uses the adapter, the list and mPtrFrame that
        // initView creates.
        initView(view);
        // The pager can make this page visible before its view exists; the first load then
        // starts here.
        loaded = getUserVisibleHint();
        if (loaded) {
            loadListData(0);
        }

        // Registered on the activity each time the view is created; onDestroyView unregisters it,
        // so broadcasts are only handled while a view exists.
        IntentFilter filter = new IntentFilter();
        filter.addAction(BroadcastActions.goldTicketRefreshAction + goldStamp_type);
        getActivity().registerReceiver(receiver, filter);
    }

    private void initView(View view) {
        mPtrFrame = (PtrFrameLayout) view.findViewById(R.id.swipe_refresh_widget);
        mPtrFrame.setPtrHandler(new PtrHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout ptrFrameLayout) {
                // A pull gesture is request type 1; updateList ends the pull animation when the
                // response arrives.
                loadListData(1);
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout ptrFrameLayout, final View content,
                    final View header) {
                // Allows a pull only when the content is scrolled to its top.
                return PtrDefaultHandler.checkContentCanBePulledDown(ptrFrameLayout, content, header);
            }
        });
        ((com.elvelin.framework.common.CustomPtrFrameLayout) mPtrFrame).init(mPtrFrame.getContext());
        listView = (ListView) view.findViewById(android.R.id.list);
        listView.setDividerHeight(0);
        listView.setSelector(R.color.transparent);
        headerView = LayoutInflater.from(getActivity()).inflate(
                R.layout.activity_goldticket_top, null);
        listView.setHeaderDividersEnabled(false);
        // The header is added before setAdapter, which older ListView versions require. Passing
        // false makes it unselectable, and it counts as one row in scroll positions.
        listView.addHeaderView(headerView, null, false);
        View footerView = LayoutInflater.from(getActivity()).inflate(R.layout.footerview_new, null);
        // Tapping the footer's more_text asks for the next page (type 2).
        footerView.findViewById(R.id.more_text).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                loadListData(2);
            }
        });
        listView.setFooterDividersEnabled(false);
        // The footer is the second extra row that onScrollStateChanged adds to the item count.
        listView.addFooterView(footerView, null, false);

        listView.setOnScrollListener(this);
        adapter = new GoldTicketAdapter(getActivity(), goldStamp_type);
        listView.setAdapter(adapter);
    }

    @Override
    public void setMenuVisibility(boolean menuVisible) {
        super.setMenuVisibility(menuVisible);
        // The first load waits until the pager shows this page and its view exists. Later
        // visibility changes never reload; refreshes come from pull, scroll or broadcast.
        if (menuVisible) {
            if (!loaded && getView() != null) {
                loaded = true;
                loadListData(0);
            }
        }
    }

    /**
     * Returns all loading UI to idle: both spinners and more_text hidden, and the label set back
     * to "more". updateList shows more_text again only after a type 2 response. Any exception is
     * printed and ignored, for example when getView() is null after the view is gone.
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

    // requestType: 0 = initial load, 1 = pull to refresh, 2 = load more
    private void loadListData(int requestType) {
        // Only one task runs at a time. For types 0 and 2, refreshComplete ends any pull animation
        // that the cancelled task would have ended. For type 1 the current pull is the one in
        // progress, so its animation stays until updateList.
        if (task != null) {
            if (requestType != 1) {
                mPtrFrame.refreshComplete();
            }
            task.cancel(true);
        }
        resetView();

        // Type 0 empties the list and shows the central progressbar. Type 1 empties it with the
        // pull header as the only indicator. Type 2 keeps the items and shows the footer spinner.
        if (requestType == 0) {
            adapter.getList().clear();
            adapter.notifyDataSetChanged();
            this.getView().findViewById(R.id.progressbar).setVisibility(View.VISIBLE);
        }
        if (requestType == 1) {
            adapter.getList().clear();
            adapter.notifyDataSetChanged();
        }

        if (requestType == 2) {
            getView().findViewById(R.id.more_progressbar).setVisibility(View.VISIBLE);
        }
        // After a clear the size is 0, so types 0 and 1 send lastId 0. For type 2 with 20 items,
        // it sends the goldSpId of item 19.
        int size = adapter.getList().size();
        long lastId = 0;
        if (size > 0) {
            lastId = adapter.getList().get(size - 1).goldSpId;
        }
        task = new GoldListTask();
        // The params arrive as an Integer and a Long, in that order, and requestGoldStamps reads
        // them as params[0] and params[1].
        task.execute(requestType, lastId);
    }

    @Override
    public void onDestroyView() {
        try {
            // Unregistering a receiver that is not registered throws IllegalArgumentException, so
            // the error is caught and only printed.
            getActivity().unregisterReceiver(receiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroyView();
    }

    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                return;
            }
            // Any matching broadcast reloads from scratch as request type 0.
            if (intent.getAction().equals(
                    BroadcastActions.goldTicketRefreshAction + goldStamp_type)) {
                loadListData(0);
            }
        }
    };

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // the header and footer views count as two extra list items
        if (scrollState == SCROLL_STATE_IDLE
                && lastVisibleItem == adapter.getList().size() + 2) {
            loadListData(2);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
            int totalItemCount) {
        lastVisibleItem = firstVisibleItem + visibleItemCount;
    }

    /**
     * doInBackground runs on a worker thread and onPostExecute on the UI thread. mRequestType is
     * written in the first and read in the second.
     */
    private class GoldListTask extends AsyncTask<Object, Integer, String> {
        private int mRequestType;

        @Override
        protected String doInBackground(Object... params) {
            return requestGoldStamps(params);
        }

        @Override
        protected void onPostExecute(String result) {
            handleResult(result);
        }

        protected String requestGoldStamps(Object... params) {
            // The request type is kept so updateList knows whether to replace or append.
            mRequestType = (Integer) params[0];
            String result = null;
            try {
                JSONObject content = new JSONObject();
                content.put("GoldStampAction", "get_goldstamp");
                // The seller id comes from the application's global data, read on the worker
                // thread.
                content.put("seller_id", MaisidiApplication.getGlobalData().getSellerId().getValue());
                content.put("goldStampId", params[1]);
                content.put("goldStamp_type", goldStamp_type);

                result = SoapClient.requestSoap(content.toString(), "GoldStempMain",
                        ApiConstants.couponsServiceUrl);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // Stays null when building the JSON fails, and that null is still passed to
            // updateList.
            return result;

        }

        /**
         * Any exception from updateList is printed and ignored. For example, getView() or
         * getActivity() is null when the result arrives after the view is destroyed.
         */
        protected void handleResult(String result) {
            super.onPostExecute(result);
            try {
                updateList(mRequestType, result);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        private void updateList(int requestType, String result) {
            // Loading indicators are cleared before the response is checked, so a failed or
            // rejected request still ends the spinner and the pull animation, and footer text
            // reappears for type 2.
            resetView();
            if (requestType == 1) {
                mPtrFrame.refreshComplete();
            }

            if (requestType == 2) {
                getView().findViewById(R.id.more_text).setVisibility(View.VISIBLE);
            }

            GoldTicketResponse response = GsonUtils.fromJson3(result, GoldTicketResponse.class);
            // Success requires a Code of "0000" after trimming, plus non-null Data. Otherwise the
            // list stays as it was, which for types 0 and 1 is the empty list left by
            // loadListData.
            if (response == null || TextUtils.isEmpty(response.Code)
                    || !response.Code.trim().equals("0000") || response.Data == null) {
                return;
            }
            // GoldTicketActivity's receiver uses these counts to retitle its three tabs.
            getActivity().sendBroadcast(
                    new Intent(BroadcastActions.goldTicketNumRefreshAction).putExtra("entity",
                            response.Data.goldStampTypeNum));

            if (requestType == 2) {
                // An empty or missing page on load more switches the footer label to "no more".
                // The items shown are unchanged.
                if (response.Data.goldstamps == null || response.Data.goldstamps.size() == 0) {
                    ((TextView) getView().findViewById(R.id.more_text))
                            .setText(R.string.footerview_nomore);
                }
            } else {
                // For types 0 and 1 the list is cleared again right before this page is added, so
                // the page replaces whatever the list holds.
                adapter.getList().clear();
            }
            if (response.Data.goldstamps != null) {
                adapter.getList().addAll(response.Data.goldstamps);
            }
            adapter.notifyDataSetChanged();

            // The header text is shown and filled from illus only after a successful response.
            headerView.findViewById(R.id.text).setVisibility(View.VISIBLE);
            ((TextView) headerView.findViewById(R.id.text)).setText(response.Data.illus);
        }
    }
}
