/*
 * Fragment showing the third tab of MyRedActivity: a paged red packet list with pull-to-refresh
 * and load-more. Each request sends "get_red" with is_use "2" and an "rid" cursor. loadListData
 * cancels the previous task and starts a RedExpiredTask; getData, back on the main thread,
 * replaces or appends to the adapter list, then sets the footer. After each result, a
 * redExpiredAction broadcast reports the row count. The footer helpers go through getView(), so
 * loads only work while the fragment's view exists.
 */
package com.elvelin.framework.myred.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.elvelin.framework.api.ApiConstants;
import com.elvelin.framework.base.SuperFragment;
import com.elvelin.framework.common.BroadcastActions;
import com.elvelin.framework.couponcenter.activity.CouponSubFragment;
import com.elvelin.framework.myred.adapter.MyRedExpiredAdapter;
import com.elvelin.framework.myred.entiy.MyRedEntity;
import com.elvelin.framework.myself.activity.entiy.UserEntity;
import com.elvelin.framework.myself.response.MyRedEntityResponse;
import com.elvelin.framework.util.GsonUtils;
import com.elvelin.framework.util.SoapClient;
import com.elvelin.framework.util.UserSessionHelper;
import com.selberix.b2bapp.R;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import org.json.JSONObject;

public class MyRedExpiredActivity extends SuperFragment implements
        SwipeRefreshLayout.OnRefreshListener,
        AbsListView.OnScrollListener {
    ListView listView;
    private View emptyView;
    MyRedExpiredAdapter redExpiredAdapter;
    private RedExpiredTask task;
    private int lastVisibleItem;
    private PtrFrameLayout mPtrFrame;
    UserEntity userEntity;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflated with attachToRoot false, because the fragment machinery attaches the returned
        // view itself.
        View view = inflater.inflate(R.layout.activity_red, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initView must run before the first load, since loadListData uses mPtrFrame and the
        // footer views it sets up.
        initView(view);
        loadListData(0);
    }

    private void initView(View view) {
        mPtrFrame = (PtrFrameLayout) view.findViewById(R.id.swipe_refresh_widget);
        mPtrFrame.setPtrHandler(new PtrHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // A pull gesture maps to mode 1, so the header stays open until getData calls
                // refreshComplete.
                loadListData(1);
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame,
                                             View content, View header) {
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }
        });
        ((com.elvelin.framework.common.CustomPtrFrameLayout) mPtrFrame).init(mPtrFrame.getContext());
        // Read once; every later request sends this user's seller id.
        userEntity = UserSessionHelper.getUser();
        listView = (ListView) view.findViewById(R.id.myfriend_listView);
        // Kept detached until resetListView finds the list empty.
        emptyView = CouponSubFragment.setEmptyUI(getActivity(),
                R.drawable.yng_default_ico_hongbao, R.string.no_red_expired);
        final View footerView = LayoutInflater.from(getActivity()).inflate(
                R.layout.footerview_new, null);
        footerView.findViewById(R.id.more_text).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        loadListData(2);
                    }
                });
        // The footer is added non-selectable and without a divider, before the adapter is set;
        // tapping its more_text asks for the next page.
        listView.setFooterDividersEnabled(false);
        listView.addFooterView(footerView, null, false);
        listView.setOnScrollListener(this);
        redExpiredAdapter = new MyRedExpiredAdapter(getActivity());
        listView.setAdapter(redExpiredAdapter);
    }

    /**
     * getView() is non-null only between onViewCreated and onDestroyView, so calling this outside
     * that window throws.
     */
    private void resetView() {
        getView().findViewById(R.id.more_progressbar).setVisibility(
                View.INVISIBLE);
        getView().findViewById(R.id.more_text).setVisibility(View.INVISIBLE);
    }

    // loadMode: 0 first load, 1 pull to refresh, 2 load more
    private void loadListData(int loadMode) {
        // When a previous task exists, any open pull header is closed, except for mode 1, which
        // keeps its header until the reply. cancel(true) has no effect on a finished task.
        if (task != null) {
            if (loadMode != 1) {
                mPtrFrame.refreshComplete();
            }
            task.cancel(true);
        }
        resetView();
        if (loadMode == 0) {
            showProgressDialog(R.string.loading);
        }
        if (loadMode == 2) {
            getView().findViewById(R.id.more_progressbar).setVisibility(
                    View.VISIBLE);
        }
        task = new RedExpiredTask();
        task.execute(loadMode);
    }

    //获取已过期红包数据
    public class RedExpiredTask extends AsyncTask<Integer, Object, String> {
        /**
         * Set in the background from params[0] and read in applyResult on the main thread.
         */
        private int loadMode;

        @Override
        protected String doInBackground(Integer... params) {
            return requestExpired(params);
        }

        @Override
        protected void onPostExecute(String result) {
            applyResult(result);
        }

        /**
         * The cursor "rid" is the Id of the last loaded item for mode 2, and "0" for modes 0 and
         * 1. Any exception is printed and yields null, which getData treats as an empty page.
         */
        protected String requestExpired(Integer... params) {
            loadMode = params[0];
            String returnString = null;
            try {
                JSONObject object = new JSONObject();
                object.put("ActivityAction", "get_red");
                object.put("user_id", userEntity.getSeller_id());
                object.put("user_type", "0");
                // The value is fixed at "2" for every request from this tab.
                object.put("is_use", "2");
                if (loadMode == 2) {
                    int s = redExpiredAdapter.getList().size();
                    object.put("rid", ((MyRedEntity) redExpiredAdapter.getList().get(s - 1)).Id);
                } else {
                    object.put("rid", "0");
                }
                returnString = SoapClient.requestSoap(object.toString(),
                        ApiConstants.activityMainMethod,
                        ApiConstants.activityServiceUrl);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return returnString;
        }

        protected void applyResult(String result) {
            try {
                getData(loadMode, result);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Clears every loading indicator first: the dialog, both footer widgets, and the pull header
     * for mode 1.
     */
    private void getData(int loadMode, String result) {
        hideProgressDialog();
        resetView();
        if (loadMode == 1) {
            mPtrFrame.refreshComplete();
        }
        MyRedEntityResponse response = GsonUtils.fromJson3(result,
                MyRedEntityResponse.class);
        // Modes 0 and 1 replace the list and detach a previously added empty view; mode 2 keeps
        // the list and appends to it.
        if (loadMode == 0
                || loadMode == 1) {
            listView.removeFooterView(emptyView);
            redExpiredAdapter.getList().clear();
        }
        // A null response or empty Data shows "no more" without touching the list.
        if (response != null && response.Data != null
                && response.Data.size() != 0)
            redExpiredAdapter.getList().addAll(response.Data);
        else {
            getView().findViewById(R.id.more_text).setVisibility(View.VISIBLE);
            ((TextView) getView().findViewById(R.id.more_text))
                    .setText(R.string.footerview_nomore);
        }
        redExpiredAdapter.notifyDataSetChanged();
        // An empty list hides more_text and adds the empty view. 1 to 9 items show "no more". 10
        // or more leave the text hidden, so load-more comes from scrolling.
        resetListView();
        // getCount includes footer views, so the footer view count is subtracted. For
        // example, 7 entries give 8, and 7 is sent.
        Intent intent = new Intent(BroadcastActions.redExpiredAction);
        intent.putExtra("RedExpired", listView.getCount() - listView.getFooterViewsCount());
        // Sent after every result, including empty ones. With an empty list, getCount is 2 (the
        // footer plus the empty view) and the footer count is also 2, so 0 is sent.
        getActivity().sendBroadcast(intent);
    }

    private void resetListView() {
        if (redExpiredAdapter.getList().size() == 0) {
            getView().findViewById(R.id.more_text).setVisibility(View.GONE);
            listView.addFooterView(emptyView, null, false);
        } else if (redExpiredAdapter.getList().size() < 10) {
            getView().findViewById(R.id.more_text).setVisibility(View.VISIBLE);
            ((TextView) getView().findViewById(R.id.more_text))
                    .setText(R.string.footerview_nomore);
        }
    }

    @Override
    public void onRefresh() {
        loadListData(1);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // lastVisibleItem counts the footer row. With 10 items, the footer sits at index 10, so
        // lastVisibleItem is 11 and 11 - 1 == 10 triggers mode 2 once scrolling stops.
        if (lastVisibleItem - 1 == redExpiredAdapter.getList().size()) {
            if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                loadListData(2);
            }
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {
        // Stores one past the last visible index for onScrollStateChanged.
        lastVisibleItem = firstVisibleItem + visibleItemCount;
    }
}
