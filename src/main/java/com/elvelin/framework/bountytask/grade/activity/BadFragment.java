/*
 * Lists the current seller's evaluations, requested with type 2 and grade 1, one page at a time.
 * loadListData turns a mode (0 first load, 1 pull-to-refresh, 2 load more) into a page number, and
 * getType posts the request. The response handler then either replaces or appends the adapter's
 * rows, and resetListView updates the footer. Load more is triggered by tapping the footer text or
 * by scrolling to the footer.
 */
package com.elvelin.framework.bountytask.grade.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.elvelin.framework.api.ApiConstants;
import com.elvelin.framework.base.SuperFragment;
import com.elvelin.framework.bountytask.grade.adapter.GradeAdapter;
import com.elvelin.framework.bountytask.grade.response.GradeResponse;
import com.elvelin.framework.myself.activity.entiy.UserEntity;
import com.elvelin.framework.util.AsyncHttpUtils;
import com.elvelin.framework.util.GsonUtils;
import com.elvelin.framework.util.UserSessionHelper;
import com.selberix.b2bapp.R;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import org.json.JSONObject;

public class BadFragment extends SuperFragment implements AbsListView.OnScrollListener {

    private ListView grade_listview;
    private GradeAdapter adapter;
    private UserEntity userEntity;
    /**
     * Page length used to derive the next page number from how many rows are already loaded.
     */
    private int pageSize = 10;
    /**
     * One past the last visible position, footer items included; updated by onScroll.
     */
    private int lastVisibleItem;
    private PtrFrameLayout mPtrFrame;
    private View noDataView;
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.activity_bountytask_grade_list, container, false);
    }
    
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        userEntity = UserSessionHelper.getUser();
        grade_listview = (ListView) view.findViewById(R.id.grade_listview);
        View footerview = LayoutInflater.from(getActivity()).inflate(R.layout.footerview_new, null);
        // The refresh widget found here must be a CustomPtrFrameLayout, since it is cast to that
        // type below to call init.
        mPtrFrame = (PtrFrameLayout) view.findViewById(R.id.swipe_refresh_widget);
        mPtrFrame.setPtrHandler(new PtrHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                loadListData(1);
            }
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }
        });
        ((com.elvelin.framework.common.CustomPtrFrameLayout) mPtrFrame).init(mPtrFrame.getContext());
        footerview.findViewById(R.id.more_text).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadListData(2);
            }
        });
        grade_listview.setFooterDividersEnabled(false);
        // Added as non-selectable, so only the more_text click listener reacts to it.
        grade_listview.addFooterView(footerview, null, false);
        grade_listview.setOnScrollListener(this);
        
        adapter = new GradeAdapter(getActivity(), 1);
        grade_listview.setAdapter(adapter);
        loadListData(0);
    }

    
    private void loadListData(int type) {
        int page = 1;
        // Modes 0 and 2 close the refresh header at once; mode 1 keeps it open until the reply
        // arrives.
        if (type != 1) {
            mPtrFrame.refreshComplete();
        }
        if (type == 2) {
            getView().findViewById(R.id.more_progressbar).setVisibility(View.VISIBLE);
            page = adapter.getList().size();
            // Counts rows to the next page: 0 rows give page 1, 20 rows give 20 / 10 + 1 = 3, and
            // 25 rows give 25 / 10 + 2 = 4.
            page = (page % pageSize > 0 ? page / pageSize + 2 : 1 + page / pageSize);
        }
        getType(type, page);
    }
    

    private void getType(final int mode, int page) {
        try {
            JSONObject params = new JSONObject();
            params.put("RewardTaskAction", "get_evaluate_list");
            // Needs userEntity from onViewCreated; type 2 and grade 1 are fixed, and only curPage
            // varies.
            params.put("seller_id", userEntity.getSeller_id());
            params.put("type", 2);
            params.put("grade", 1);
            params.put("curPage", page);
            AsyncHttpUtils.postXml(params.toString(),
                    ApiConstants.couponsMainMethod,
                    ApiConstants.rewardTaskServiceUrl,
                    new AsyncHttpUtils.OnResponseListener() {
                @Override
                public void onResponse(int arg0, String arg1, Throwable arg2) {
                    try {
                        // The status code and throwable are not used; any exception while handling
                        // is caught and printed.
                        handleResponse(arg1, mode);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                private void handleResponse(String response, int mode) {
                    hideProgressDialog();
                    if (mode == 1) {
                        mPtrFrame.refreshComplete();
                    }
                    // First load and refresh replace the rows; load more appends to them.
                    if (mode == 0 || mode == 1) {
                        adapter.getList().clear();
                    }
                    GradeResponse grade = GsonUtils.fromJson3(response, GradeResponse.class);
                    // A reply that fails to parse, or an empty page, leaves the rows as they are
                    // after the clear above.
                    if (grade != null && grade.Data.data.size() != 0) {
                        adapter.getList().addAll(grade.Data.data);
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
     * Hides the load-more spinner, then shows either the no-data view or the no-more text.
     */
    private void resetListView() {
        getView().findViewById(R.id.more_progressbar).setVisibility(View.INVISIBLE);
        if (adapter.getList().size() == 0) {
            if (noDataView != null) {
                // The previous no-data view is removed first so repeated empty loads don't stack
                // copies.
                grade_listview.removeFooterView(noDataView);
            }
            noDataView = LayoutInflater.from(getActivity()).inflate(R.layout.activity_grade_nobad, null);
            grade_listview.addFooterView(noDataView);
        } else {
            getView().findViewById(R.id.more_text).setVisibility(View.VISIBLE);
            ((TextView) getView().findViewById(R.id.more_text)).setText(R.string.footerview_nomore);
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Fires when scrolling stops with the footer as the last visible item. With 10 rows plus
        // the footer, lastVisibleItem is 11, and 11 - 1 equals 10.
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && lastVisibleItem - 1 == adapter
                .getList().size()) {
            loadListData(2);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        lastVisibleItem = firstVisibleItem + visibleItemCount;
    }

}
