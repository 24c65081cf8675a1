/*
 * Lists the current seller's reward-task join records in a paged ListView with pull-to-refresh and
 * a load-more footer. Every load goes through loadListData with a mode: 0 is the first load with a
 * progress dialog, 1 is pull-to-refresh, and 2 is the next page, from scrolling to the end or
 * tapping the footer. UpdateTask posts the request. Its callback replaces the adapter's list for
 * modes 0 and 1 or appends to it for mode 2, then sets the footer and the empty-data panel.
 * Subclasses change only the record state that is requested, through state().
 */
package com.elvelin.framework.bountytask.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.elvelin.framework.api.ApiConstants;
import com.elvelin.framework.base.SuperFragment;
import com.elvelin.framework.bountytask.adapter.BountyPartUserRecordAdapter;
import com.elvelin.framework.bountytask.response.BountyPartUserRecordResponse;
import com.elvelin.framework.myself.activity.entiy.UserEntity;
import com.elvelin.framework.util.AsyncHttpUtils;
import com.elvelin.framework.util.GsonUtils;
import com.elvelin.framework.util.UserSessionHelper;
import com.selberix.b2bapp.R;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import org.json.JSONObject;

public class BountyNewTaskRecordAllFragment extends SuperFragment implements AbsListView.OnScrollListener {

    /**
     * Replaced by the session user in initView; the seller id is read from it each time a request
     * is built.
     */
    UserEntity userEntity = new UserEntity();

    private PtrFrameLayout mPtrFrame;
    private LinearLayout linear_nonedata;
    private ListView mListView;
    /**
     * Position one past the last visible row. It is updated on every scroll and read when
     * scrolling stops.
     */
    private int lastVisibleItem;
    /**
     * Must match the "10" sent as pageSize in UpdateTask, because the next page number is worked
     * out from how many rows are loaded.
     */
    private int pageSize = 10;
    private View footerView;
    private Bitmap mBitmap;
    private String StrName;
    BountyPartUserRecordAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_list, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        initView(view);
    }

    private void initView(View view) {

        userEntity = UserSessionHelper.getUser();

        linear_nonedata = (LinearLayout) view.findViewById(R.id.linear_nonedata);

        mPtrFrame = (PtrFrameLayout) view.findViewById(R.id.swipe_refresh_widget);
        mPtrFrame.setPtrHandler(new PtrHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // Mode 1 leaves the pull-down header running until the response arrives.
                loadListData(1);
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }
        });
        ((com.elvelin.framework.common.CustomPtrFrameLayout) mPtrFrame).init(mPtrFrame.getContext());

        mListView = (ListView) view.findViewById(android.R.id.list);

        //设置脚布局:
        footerView = LayoutInflater.from(getActivity()).inflate(R.layout.footerview_new, null);
        footerView.findViewById(R.id.more_text).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadListData(2);
            }
        });
        // Added before setAdapter and not selectable, so it is the single extra row after the data
        // rows; onScrollStateChanged relies on that one extra row.
        mListView.addFooterView(footerView, null, false);
        mListView.setFooterDividersEnabled(false);
        mListView.setOnScrollListener(BountyNewTaskRecordAllFragment.this);
        adapter = new BountyPartUserRecordAdapter(getActivity());
        mListView.setAdapter(adapter);


        // First load; mode 0 shows the blocking progress dialog.
        loadListData(0);

    }

    /**
     * Hides every loading and footer indicator; the caller then shows only the one it needs.
     */
    private void resetView() {
        getView().findViewById(R.id.progressbar).setVisibility(View.INVISIBLE);
        getView().findViewById(R.id.more_progressbar).setVisibility(View.INVISIBLE);
        getView().findViewById(R.id.more_text).setVisibility(View.INVISIBLE);
    }

    private void loadListData(final int mode) {
        if (mode != 1) mPtrFrame.refreshComplete(); // 如果是下拉刷新，则不需要终止它
        resetView();
        if (mode == 0) {
            showProgressDialog(R.string.loading);
        }
        int page = 1;
        if (mode == 2) { // more progress
            getView().findViewById(R.id.more_progressbar).setVisibility(View.VISIBLE);

            // Page number from the loaded row count with pageSize 10: 0 rows give page 1, 20 rows
            // give 20/10 + 1 = 3, and 15 rows (a part page) give 1 + 1 + 1 = 3.
            int count = adapter.getList().size();
            if (count % pageSize > 0) {
                page = (count / pageSize) + 1 + 1;
            } else {
                page = (count / pageSize) + 1;
            }
        }

        UpdateTask(mode, page);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // With the footer as the only row after the data, lastVisibleItem - 1 equals the list size
        // exactly when the footer is on screen. For example, 10 records plus the footer, with
        // first visible 0 and 11 visible, give 11 - 1 = 10. An empty list showing only the footer
        // also matches, since 1 - 1 = 0.
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
                && lastVisibleItem - 1 == this.adapter.getList().size()) {
            loadListData(2);
        }
    }


    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {
        // The count includes the footer row whenever it is visible.
        lastVisibleItem = firstVisibleItem + visibleItemCount;

    }

    private void UpdateTask(final int mode, final int page) {
        String method = ApiConstants.couponsMainMethod;
        String methodnews = ApiConstants.rewardTaskServiceUrl;
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("RewardTaskAction", "get_reward_task_join_list");
            jsonObject.put("seller_id", userEntity.getSeller_id());
            jsonObject.put("curPage", page);
            jsonObject.put("pageSize", "10");
            // This is the only request value that differs from BountyNewTaskRecordCloseFragment's
            // list and between the record tabs that extend this one.
            jsonObject.put("state", state());
            String xml = jsonObject.toString();

            AsyncHttpUtils.postXml(xml.toString(), method, methodnews,
                    new AsyncHttpUtils.OnResponseListener() {
                        @Override
                        public void onResponse(int statusCode, String rawJsonResponse, Throwable throwable) {
                            try {
                                // A transport error or a non-2xx status leaves the list as it was;
                                // only the dialog, the refresh header and the indicators are
                                // cleared.
                                if (throwable != null || statusCode < 200 || statusCode >= 300) {
                                    hideProgressDialog();
                                    if (mode == 1) mPtrFrame.refreshComplete();
                                    resetView();
                                    return;
                                }
                                handleResponse(rawJsonResponse);
                            } catch (Exception e) {
                                // Exceptions thrown while handling the response are only printed,
                                // and the callback ends there.
                                e.printStackTrace();
                            }
                        }

                        private void handleResponse(String json) {
                            hideProgressDialog();
                            // Stops the pull-down header that loadListData left running for mode
                            // 1.
                            if (mode == 1) mPtrFrame.refreshComplete();

                            final BountyPartUserRecordResponse response = GsonUtils.fromJson3(json, BountyPartUserRecordResponse.class);
                            // Cleared only after a successful response, so a failed refresh keeps
                            // the old rows, while a refresh that returns no data leaves the list
                            // empty.
                            if (mode == 0 || mode == 1) adapter.getList().clear();

                            //需要判断是否有更多;
                            if (response == null || response.Data == null
                                    || response.Data.size() == 0) {
                                // A null response, null Data and an empty page all count as no
                                // more records.
                                footerView.findViewById(R.id.more_text).setVisibility(
                                        View.VISIBLE);
                                ((TextView) footerView.findViewById(R.id.more_text))
                                        .setText(R.string.footerview_nomore);
                            } else {
                                // Appended after any rows already loaded; in mode 2 this adds the
                                // next page.
                                adapter.getList().addAll(
                                        response.Data);
                            }
                            adapter.notifyDataSetChanged();

                            // Runs after every successful response and sets the footer and the
                            // empty-data panel from the final row count.
                            resetListView();

                        }
                    });
        } catch (Exception ex) {
            ex.printStackTrace();

        }
    }

    private void resetListView() {
        // With no rows, the footer text is hidden and the empty-data panel is shown. Otherwise the
        // footer shows the no-more text, which still starts a mode 2 load when tapped.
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

    /** The join-record state this tab lists. */
    protected String state() {
        // Subclasses return their own value to list another state; it is read each time a request
        // is built.
        return "0";
    }
}
