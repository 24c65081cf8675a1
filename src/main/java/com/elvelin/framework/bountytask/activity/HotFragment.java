/*
 * Shows a paged list of reward tasks with pull-to-refresh and a load-more footer. initView wires
 * the refresh frame, the footer and the list, then calls loadListData(0) to fetch page 1 under a
 * progress dialog. A pull calls loadListData(1), and a footer tap or a scroll that stops on the
 * footer calls loadListData(2). loadListData works out the page and UpdateTask posts the request.
 * Types 0 and 1 replace the adapter's list with the reply and type 2 appends to it, and
 * resetListView then sets the footer and the empty-state view from the new row count.
 */
package com.elvelin.framework.bountytask.activity;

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
import com.elvelin.framework.bountytask.adapter.BountyTaskAdapter;
import com.elvelin.framework.bountytask.response.HotFragmentResponse;
import com.elvelin.framework.myself.activity.entiy.UserEntity;
import com.elvelin.framework.util.AsyncHttpUtils;
import com.elvelin.framework.util.UserSessionHelper;
import com.elvelin.framework.util.GsonUtils;
import com.selberix.b2bapp.R;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import org.json.JSONObject;

public class HotFragment extends SuperFragment implements View.OnClickListener, AbsListView.OnScrollListener, AdapterView.OnItemClickListener {
    private ListView listView;
    private View footerView;

    private PtrFrameLayout mPtrFrame;
    /**
     * This is the number of rows per page, used both for the page number and for the full-page
     * check. The request sends the same value as the literal "10", so the two must match.
     */
    private int pageSize = 10;
    private BountyTaskAdapter adapter;

    private LinearLayout linear_nonedata;
    /**
     * onScroll sets this to one past the last visible position, and that count includes the footer
     * row.
     */
    private int lastVisibleItem;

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

    private void initView(View view) {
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
        // The footer is added as not selectable, so tapping it fires no item click. Loading more
        // comes only from the more_text listener or from the scroll check.
        listView.addFooterView(footerView, null, false);
        listView.setOnItemClickListener(this);
        listView.setFooterDividersEnabled(false);
        listView.setOnScrollListener(this);

        adapter = new BountyTaskAdapter(getActivity());
        listView.setAdapter(adapter);

        // The first page is requested as soon as the view is built.
        loadListData(0);
    }

    private void resetView() {
        getView().findViewById(R.id.progressbar).setVisibility(View.INVISIBLE);
        getView().findViewById(R.id.more_progressbar).setVisibility(View.INVISIBLE);
        getView().findViewById(R.id.more_text).setVisibility(View.INVISIBLE);
    }

    private void loadListData(int type) {
//				type=0 表示程序进入的时候加载
//				type=1 从上往下拉刷新
//				type=2 点击加载更多加载,或者下拉加载
        if (type != 1) {
            // A pull-to-refresh keeps its header running until the reply arrives; every other type
            // ends any refresh here.
            mPtrFrame.refreshComplete();
        }
//			先参数重置
        resetView();
        if (type == 0) {
            showProgressDialog(R.string.loading);
        }
        int page = 1;
        if (type == 2) {
            getView().findViewById(R.id.more_progressbar).setVisibility(View.VISIBLE);
            int last = adapter.getList().size();
            // The page is one past the full pages already held, plus one more when the last page
            // is partial. So 20 rows give page 3, and an empty list gives page 1.
            page = last % pageSize > 0 ? last / pageSize + 1 + 1 : last / pageSize + 1;
        }
        // Types 0 and 1 always ask for page 1.
        UpdateTask(type, page);
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // With no header, the footer sits at position size, so lastVisibleItem - 1 equals size
        // exactly when the footer is the last visible row. For example, 10 rows with positions 5
        // to 10 in view give 5 + 6 = 11, and 11 - 1 = 10, so an idle scroll loads more.
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
                && lastVisibleItem - 1 == adapter.getList().size()) {
            loadListData(2);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        lastVisibleItem = firstVisibleItem + visibleItemCount;
    }

    private void UpdateTask(final int type, final int page) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("RewardTaskAction", "get_reward_task_list");
            jsonObject.put("seller_id", userEntity.getSeller_id());
            jsonObject.put("order", "1");
            jsonObject.put("curPage", page);
            jsonObject.put("pageSize", "10");
            String data = jsonObject.toString();
            AsyncHttpUtils.postXml(data, ApiConstants.couponsMainMethod, ApiConstants.rewardTaskServiceUrl, new AsyncHttpUtils.OnResponseListener() {
                @Override
                public void onResponse(int statusCode, String content, Throwable error) {
                    try {
                        // A transport error or a non-2xx status ends the loading state and leaves
                        // the list unchanged.
                        if (error != null || statusCode < 200 || statusCode >= 300) {
                            hideProgressDialog();
                            if (type == 1) {
                                mPtrFrame.refreshComplete();
                            }
                            resetView();
                            return;
                        }
                        handleListResponse(content);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                private void handleListResponse(String content) {
                    hideProgressDialog();
                    if (type == 1) {
                        mPtrFrame.refreshComplete();
                    }

                    // A null result or null Data is handled below as an empty reply.
                    HotFragmentResponse hotFragmentResponse = GsonUtils.fromJson3(content, HotFragmentResponse.class);
                    // The first load and a refresh replace the list with the list that arrived,
                    // and load-more appends to it.
                    if ((type == 0 || type == 1) && hotFragmentResponse != null && hotFragmentResponse.Data != null) {
                        adapter.getList().clear();
                    }
                    // An empty or unreadable response sets the footer to the no-more text; an
                    // unreadable one leaves existing rows unchanged.
                    if (hotFragmentResponse == null || hotFragmentResponse.Data == null || hotFragmentResponse.Data.size() == 0) {
                        footerView.findViewById(R.id.more_text).setVisibility(View.VISIBLE);
                        ((TextView) footerView.findViewById(R.id.more_text)).setText(R.string.footerview_nomore);
                    } else {
                        adapter.getList().addAll(hotFragmentResponse.Data);
                        ((TextView) footerView.findViewById(R.id.more_text)).setText(R.string.footerview_more);
                    }
                    // The adapter is refreshed after every reply, and resetListView then updates
                    // the footer from the new row count.
                    adapter.notifyDataSetChanged();
                    resetListView();

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private void resetListView() {
        // An empty list hides the footer text and shows the empty-state view. Otherwise the footer
        // shows the no-more text after a part page (a whole page keeps the reply's text) and its
        // progress bar is removed.
        if (adapter.getList().size() == 0) {
            footerView.findViewById(R.id.more_text).setVisibility(View.GONE);
            linear_nonedata.setVisibility(View.VISIBLE);
        } else {
            footerView.findViewById(R.id.more_text).setVisibility(View.VISIBLE);
            if (adapter.getList().size() % pageSize != 0) {
                ((TextView) footerView.findViewById(R.id.more_text)).setText(R.string.footerview_nomore);
            }
            getView().findViewById(R.id.more_progressbar).setVisibility(View.GONE);
            linear_nonedata.setVisibility(View.GONE);
        }

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }
}
