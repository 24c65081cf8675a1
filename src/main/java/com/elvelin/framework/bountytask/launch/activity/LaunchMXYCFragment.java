/*
 * A pull-to-refresh, paged list of join-detail records for one task, loaded from the reward task
 * service. loadListData takes three load types: 0 for the first load with a progress dialog, 1 for
 * pull-to-refresh, and 2 for the next page, requested from the footer or by scrolling to the end.
 * It passes each load to UpdateTask, which posts the query. The listener clears the adapter list
 * for types 0 and 1, appends the returned rows and updates the footer and the empty view. The
 * adapter's list is the shared state from which the next page and the empty view are computed, and
 * state() supplies the state filter.
 */
package com.elvelin.framework.bountytask.launch.activity;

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

public class LaunchMXYCFragment extends SuperFragment implements View.OnClickListener, AbsListView.OnScrollListener, AdapterView.OnItemClickListener {

    private PtrFrameLayout mPtrFrame;
    private View footerView;
    private ListView listView;
    private LaunchPartMXAdapter adapter;
    /**
     * Written by onScroll and read by onScrollStateChanged to detect that the footer row is
     * visible.
     */
    private int lastVisibleItem;
    /**
     * Used only to derive the next page number; the request itself sends the literal "10".
     */
    private int pageSize = 10;
    private LinearLayout linear_nonedata;
    /**
     * Replaced by the session user in initView, and its seller_id is sent with every request.
     */
    UserEntity userEntity = new UserEntity();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_list, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
    }

    private void initView(final View view) {
        userEntity = UserSessionHelper.getUser();
        linear_nonedata = (LinearLayout) view.findViewById(R.id.linear_nonedata);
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

        listView = (ListView) view.findViewById(android.R.id.list);

        footerView = LayoutInflater.from(getActivity()).inflate(R.layout.footerview_new, null);
        footerView.findViewById(R.id.more_text).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadListData(2);
            }
        });
        // The footer is added as a non-selectable row after all data rows, so its position equals
        // the list size.
        listView.addFooterView(footerView, null, false);
        listView.setOnItemClickListener(this);
        listView.setFooterDividersEnabled(false);
        listView.setOnScrollListener(this);
        adapter = new LaunchPartMXAdapter(getActivity());
        listView.setAdapter(adapter);

        // Runs after the adapter is attached, because the response handler writes into the
        // adapter's list.
        loadListData(0);
    }

    /**
     * Requires the fragment's view to still exist, since getView() is dereferenced directly.
     */
    private void resetView() {
        getView().findViewById(R.id.progressbar).setVisibility(View.INVISIBLE);
        getView().findViewById(R.id.more_progressbar).setVisibility(View.INVISIBLE);
        getView().findViewById(R.id.more_text).setVisibility(View.INVISIBLE);
    }

    private void loadListData(int type) {
        // Types 0 and 2 close any running refresh header at once; type 1 keeps it open until the
        // response arrives.
        if ((type) != 1) {
            mPtrFrame.refreshComplete();
        }
        resetView();
        if (type == 0) {
            showProgressDialog(R.string.loading);
        }
        int pageIndex = 1;
        if (type == 2) {
            getView().findViewById(R.id.more_progressbar).setVisibility(View.VISIBLE);
            int dataSize = adapter.getList().size();
            // With 20 rows loaded, 20 % 10 is 0, so the next page requested is 20 / 10 + 1 = 3;
            // with 10 rows it is 2.
            pageIndex = dataSize % pageSize > 0 ? dataSize / pageSize + 2 : dataSize / pageSize + 1;
        }
        // The task id comes from the shared preference, or an empty string if none was stored.
        String t_id = AppPreferences.getInstance().getPreferences().getString("launch_mx_tid", "");
        UpdateTask(type, pageIndex, t_id);
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
                && lastVisibleItem - 1 == adapter.getList().size()) {
            loadListData(2);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {
        lastVisibleItem = firstVisibleItem + visibleItemCount;
    }


    private void UpdateTask(final int pageType, final int pageIndex, String tid) {


        try {
            JSONObject detail = new JSONObject();
            detail.put("RewardTaskAction", "get_join_detail_for_seller");
            detail.put("seller_id", userEntity.getSeller_id());
            detail.put("state", state());
            detail.put("curPage", pageIndex);
            detail.put("pageSize", "10");
            detail.put("t_id", tid);

            detail.toString();

            AsyncHttpUtils.postXml(detail.toString(), ApiConstants.couponsMainMethod, ApiConstants.rewardTaskServiceUrl, new AsyncHttpUtils.OnResponseListener() {
                @Override
                public void onResponse(int statusCode, String content, Throwable error) {
                    try {
                        // An error or a non-2xx status leaves the list unchanged. The dialog is
                        // hidden, a pull refresh is ended, and the footer's text and progress bars
                        // are hidden.
                        if (error != null || statusCode < 200 || statusCode >= 300) {
                            hideProgressDialog();
                            if (pageType == 1) {
                                mPtrFrame.refreshComplete();
                            }
                            resetView();
                            return;
                        }
                        setResults(content);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }

                private void setResults(String content) {
                    hideProgressDialog();
                    if (pageType == 1) {
                        mPtrFrame.refreshComplete();
                    }

                    LaunchPartMXResponse response = GsonUtils.fromJson3(content, LaunchPartMXResponse.class);
                    // Types 0 and 1 replace the list, while type 2 appends. A null response or
                    // empty Data therefore leaves the list empty after a first load or a refresh.
                    if (pageType == 0 || pageType == 1) {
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


    private void resetListView() {
        // An empty list shows the no-data view and hides the footer text. Otherwise the footer
        // shows the footerview_nomore string and the loading spinner is removed.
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

    /** The join-detail state this tab lists. */
    protected String state() {
        // Sent as "state" in every request; subclasses may override it to list another state.
        return "12";
    }


}
