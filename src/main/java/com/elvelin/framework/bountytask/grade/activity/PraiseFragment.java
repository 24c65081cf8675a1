/*
 * Paged list of grade-3 evaluations for the current seller, added as the praise tab in
 * EmployerFragment. loadListData takes a mode (0 for the first load, 1 for pull-to-refresh, 2 for
 * load-more), computes the page and calls getType, which posts get_evaluate_list. The callback
 * replaces the adapter list for modes 0 and 1 and appends for mode 2. resetListView then shows
 * either an empty-state footer or the no-more text. Load-more starts from a tap on the footer text
 * or when the list stops scrolling with the footer in view.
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

public class PraiseFragment extends SuperFragment implements AbsListView.OnScrollListener {
    private PtrFrameLayout mPtrFrame;
    private ListView grade_listview;
    /**
     * Position just past the last visible row, footers included; set in onScroll and checked in
     * onScrollStateChanged.
     */
    private int lastVisibleItem;

    private GradeAdapter adapter;
    private UserEntity userEntity;
    /**
     * Rows per server page assumed when loadListData turns the row count into a page number.
     */
    private int pageSize = 10;
    private View nograde_listview;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.activity_bountytask_grade_list, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        userEntity = UserSessionHelper.getUser();

        grade_listview = (ListView) view.findViewById(R.id.grade_listview);

        View footerview = LayoutInflater.from(getActivity()).inflate(R.layout.footerview_new, null);

        mPtrFrame = (PtrFrameLayout) view.findViewById(R.id.swipe_refresh_widget);
        // Pull-to-refresh triggers mode 1. PtrDefaultHandler permits the pull only while the list
        // content is at its top.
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
            public void onClick(View view) {
                loadListData(2);
            }
        });

        grade_listview.setFooterDividersEnabled(false);
        // The footer is added as not selectable, so the row itself is not a list item click; its
        // more_text child handles taps through the listener above.
        grade_listview.addFooterView(footerview, null, false);

        grade_listview.setOnScrollListener(this);

        // The 3 passed to the adapter equals the grade value this fragment requests.
        adapter = new GradeAdapter(getActivity(), 3);
        grade_listview.setAdapter(adapter);
        // The first load uses mode 0, fetching page 1 into an emptied list.
        loadListData(0);
    }

    private void loadListData(int loadMode) {
        int curPage = 1;
        // Modes 0 and 2 finish any pull-refresh animation immediately; for mode 1 the callback
        // does it once the reply is in.
        if (loadMode != 1) {
            mPtrFrame.refreshComplete();
        }
        if (loadMode == 2) {
            getView().findViewById(R.id.more_progressbar).setVisibility(View.VISIBLE);
            int size = adapter.getList().size();
            // Page number from the rows already held. For example, 20 rows gives 1 + 2 = 3 with no
            // remainder, 7 rows gives 1 and then 2 for the remainder of 7, and 0 rows gives 1.
            curPage = 1 + (size / pageSize);
            if (size % pageSize > 0) {
                curPage += 1;
            }
        }
        getType(loadMode, curPage);
    }

    /**
     * loadMode is final for use inside the anonymous callback; curPage is sent as given.
     */
    private void getType(final int loadMode, int curPage) {
        try {
            JSONObject params = new JSONObject();
            params.put("RewardTaskAction", "get_evaluate_list");
            params.put("seller_id", userEntity.getSeller_id());
            params.put("type", 2);
            // grade 3 picks this tab's entries; type 2 and seller_id are the same as in the other
            // grade requests in this package.
            params.put("grade", 3);
            params.put("curPage", curPage);


            AsyncHttpUtils.postXml(params.toString(), ApiConstants.couponsMainMethod, ApiConstants.rewardTaskServiceUrl, new AsyncHttpUtils.OnResponseListener() {
                @Override
                public void onResponse(int code, String result, Throwable error) {
                    try {
                        showGradePage(result, loadMode);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                private void showGradePage(String result, final int loadMode) {
                    hideProgressDialog();
                    if (loadMode == 1) {
                        mPtrFrame.refreshComplete();
                    }
                    // The list is cleared for the first load and for refresh; load-more keeps
                    // existing rows.
                    if (loadMode == 0 || loadMode == 1) {
                        adapter.getList().clear();
                    }

                    GradeResponse response = GsonUtils.fromJson3(result, GradeResponse.class);
                    // A null response or an empty page appends nothing, so a cleared list stays
                    // empty and resetListView shows the empty-state footer.
                    if (response != null && response.Data.data.size() != 0) {
                        adapter.getList().addAll(response.Data.data);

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
     * The previous empty-state footer is removed first, so the list never carries two of them.
     */
    private void resetListView() {
        getView().findViewById(R.id.more_progressbar).setVisibility(View.INVISIBLE);
        if (nograde_listview != null) {
            grade_listview.removeFooterView(nograde_listview);
            nograde_listview = null;
        }
        // With no rows, the empty-state footer is added, labelled with no_grading plus the praise
        // tab name. Otherwise more_text is made visible with the no-more text.
        if (adapter.getList().size() == 0) {
            nograde_listview = LayoutInflater.from(getActivity()).inflate(R.layout.activity_grade_nobad, null);
            TextView no_gradetxt = (TextView) nograde_listview.findViewById(R.id.no_gradetxt);
            no_gradetxt.setText(getString(R.string.no_grading) + getString(R.string.praise) + "!");
            grade_listview.addFooterView(nograde_listview);
        } else {
            getView().findViewById(R.id.more_text).setVisibility(View.VISIBLE);
            ((TextView) (getView().findViewById(R.id.more_text))).setText(R.string.footerview_nomore);
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Load-more fires on idle when lastVisibleItem minus one equals the row count, meaning the
        // one footer is the last visible item: 20 rows plus the footer give 21, and 21 - 1 = 20.
        // With zero rows and the extra empty-state footer the value is 2, so no load starts.
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
            //如果是自动加载,可以在这里放置异步加载数据的代码
            if (lastVisibleItem - 1 == adapter.getList().size()) {
                loadListData(2);
            }
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // First visible position plus the visible count, for example first 12 with 9 visible gives
        // 21.
        lastVisibleItem = firstVisibleItem + visibleItemCount;
    }
}
