/*
 * Lists the coupons fetched with is_use "2", shown as the second tab of MyCouPonActivity. Loads go
 * through CouponLoadTask in three modes: 0 is the first load with a progress dialog, 1 is
 * pull-to-refresh, and 2 is load-more using the last row's Id as cid. Each new load cancels the
 * one in flight. The result goes to getData, which replaces or appends the adapter's list, and
 * then resetListView chooses between the empty-view footer and the "no more" text. The first load
 * waits until the page is visible and its view exists, and the loaded flag stops it from
 * repeating.
 */
package com.elvelin.framework.mycoupon.activity;

import android.graphics.drawable.Drawable;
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
import com.elvelin.framework.couponcenter.activity.CouponSubFragment;
import com.elvelin.framework.mycoupon.adapter.MyCouponAdapter;
import com.elvelin.framework.myself.activity.entiy.UserEntity;
import com.elvelin.framework.myself.response.MyCouponEntityResponse;
import com.elvelin.framework.util.GsonUtils;
import com.elvelin.framework.util.SoapClient;
import com.selberix.b2bapp.R;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import org.json.JSONObject;

public class MyCouPonUnusedActivity extends SuperFragment implements SwipeRefreshLayout.OnRefreshListener, AbsListView.OnScrollListener {
    ListView listView;
    private CouponLoadTask task;
    MyCouponAdapter mUnUsedAdapter;
    /**
     * Replaced in initView by the host activity's "UserEntity" intent extra. Its seller id becomes
     * the user_id of every request.
     */
    UserEntity userEntity = new UserEntity();
    /**
     * One past the last visible row index, updated by onScroll and read by the load-more check in
     * onScrollStateChanged.
     */
    private int lastVisibleItem;
    private PtrFrameLayout mPtrFrame;
    private View emptyView;
    Drawable topDrawable;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.activity_red, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
        // The pager can make this page visible before its view exists; the first load then
        // starts here.
        loaded = getUserVisibleHint();
        if (loaded) {
            loadListData(0);
        }
    }

    /**
     * Set once the first load has been started, either by onViewCreated or by setMenuVisibility,
     * so later visibility changes do not reload the list.
     */
    private boolean loaded = false;

    @Override
    public void setMenuVisibility(boolean visible) {
        super.setMenuVisibility(visible);
        // With no view yet there is nothing to fill. onViewCreated covers that case by reading the
        // visibility hint.
        if (!visible || getView() == null) {
            return;
        }

        if (!loaded) {
            loaded = true;
            loadListData(0);
        }
    }

    private void initView(View view) {
        mPtrFrame = (PtrFrameLayout) view.findViewById(R.id.swipe_refresh_widget);
        mPtrFrame.setPtrHandler(new PtrHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // A pull starts mode 1, which leaves the header refreshing until getData calls
                // refreshComplete.
                loadListData(1);
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }
        });
        ((com.elvelin.framework.common.CustomPtrFrameLayout) mPtrFrame).init(mPtrFrame.getContext());

        userEntity = (UserEntity) getActivity().getIntent().getSerializableExtra("UserEntity");
        listView = (ListView) view.findViewById(R.id.myfriend_listView);

        // Built once here, then added or removed as a footer by getData and resetListView as the
        // list empties or fills.
        emptyView = CouponSubFragment.setEmptyUI(getActivity(), R.drawable.yng_default_ico_youhuiquan, R.string.no_coupon_unused);


        // Tapping this footer's text loads the next page in mode 2, the same load that scrolling
        // to the end triggers.
        View viewMore = LayoutInflater.from(getActivity()).inflate(R.layout.footerview_new, null);
        viewMore.findViewById(R.id.more_text).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadListData(2);
            }
        });

        listView.setDivider(null);
        listView.setSelector(R.drawable.transparent);
        listView.setFooterDividersEnabled(false);

        // Passing false for isSelectable keeps the footer row from taking item clicks. The footer
        // is added before setAdapter, which older platform versions require.
        listView.addFooterView(viewMore, null, false);

        listView.setOnScrollListener(this);
        mUnUsedAdapter = new MyCouponAdapter(getActivity(), false, true);
        listView.setAdapter(mUnUsedAdapter);
    }

    private void resetView() {
        getView().findViewById(R.id.more_progressbar).setVisibility(View.INVISIBLE);
        getView().findViewById(R.id.more_text).setVisibility(View.INVISIBLE);
    }

    private void loadListData(int mode) {
        // A new load cancels the one in flight, and a cancelled AsyncTask does not reach
        // onPostExecute. Mode 1 comes from the pull itself, so its header is left refreshing,
        // while other modes end any pull still showing.
        if (task != null) {
            if (mode != 1) {
                mPtrFrame.refreshComplete();
            }
            task.cancel(true);
        }

        // The footer's progress bar and text start hidden for every load. Mode 2 then shows only
        // the progress bar.
        resetView();

        if (mode == 0) {
            showProgressDialog(R.string.loading);
        }

        if (mode == 2) {
            getView().findViewById(R.id.more_progressbar).setVisibility(View.VISIBLE);
        }

        task = new CouponLoadTask();
        task.execute(mode);
    }

    private void getData(int messagemode, String result) {
        // The dialog and the footer are reset for every mode, because any of them may have been
        // shown by the load being answered.
        hideProgressDialog();
        resetView();
        if (messagemode == 1) {
            mPtrFrame.refreshComplete();
        }

        MyCouponEntityResponse responses = GsonUtils.fromJson3(result, MyCouponEntityResponse.class);
        // Modes 0 and 1 replace the list, and they remove the empty footer first so it is never
        // attached twice. Mode 2 appends to the rows already loaded.
        if (messagemode == 0 || messagemode == 1) {
            listView.removeFooterView(emptyView);
            mUnUsedAdapter.getList().clear();
        }

        // A null or empty response shows the "no more" text. For mode 2 this ends paging in the
        // footer while the existing rows stay.
        if (responses == null || responses.Data == null || responses.Data.size() == 0) {
            getView().findViewById(R.id.more_text).setVisibility(View.VISIBLE);
            ((TextView) getView().findViewById(R.id.more_text)).setText(R.string.footerview_nomore);
        } else {
            mUnUsedAdapter.getList().addAll(responses.Data);
        }

        mUnUsedAdapter.notifyDataSetChanged();
        resetListView();
    }

    private void resetListView() {
        // With no rows, the footer text is hidden and the empty view is added. Fewer than 10 rows
        // counts as the last page: 7 rows show "no more" at once, while exactly 10 leave the
        // footer blank until a load-more comes back empty.
        if (mUnUsedAdapter.getList().size() == 0) {
            getView().findViewById(R.id.more_text).setVisibility(View.GONE);
            getView().findViewById(R.id.emptyview).setVisibility(View.GONE);
            listView.addFooterView(emptyView, null, false);
        } else if (mUnUsedAdapter.getList().size() < 10) {
            getView().findViewById(R.id.emptyview).setVisibility(View.GONE);
            getView().findViewById(R.id.more_text).setVisibility(View.VISIBLE);
            ((TextView) getView().findViewById(R.id.more_text)).setText(R.string.footerview_nomore);
        }
    }

    @Override
    public void onRefresh() {
        loadListData(1);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // lastVisibleItem includes the footer row. With 10 coupons, first 5 plus visible 6 gives
        // 11, and 11 - 1 = 10 matches the size once the footer is the last visible row. The load
        // fires only when scrolling has stopped.
        if (mUnUsedAdapter.getList().size() > 0 && lastVisibleItem - 1 == mUnUsedAdapter.getList().size() && scrollState == SCROLL_STATE_IDLE) {
            loadListData(2);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        lastVisibleItem = firstVisibleItem + visibleItemCount;
    }

    public class CouponLoadTask extends AsyncTask<Integer, Object, String> {
        /**
         * Recorded in the background step from the execute argument and read back in
         * onPostExecute, so getData knows which kind of load the result answers.
         */
        private int mode;

        @Override
        protected String doInBackground(Integer... params) {
            return fetchCoupons(params);
        }

        @Override
        protected void onPostExecute(String str) {
            showResult(str);
        }

        protected String fetchCoupons(Integer... params) {
            String strResult = null;
            mode = params[0];
            try {
                JSONObject obj = new JSONObject();
                obj.put("ActivityAction", "get_coupons");
                obj.put("user_id", userEntity.getSeller_id());
                obj.put("user_type", "0");
                // This tab sends is_use "2". MyCouPonUsableActivity sends "0" and is otherwise the
                // same request.
                obj.put("is_use", "2");

                // Load-more sends the Id of the last loaded coupon as cid. Modes 0 and 1 send "0".
                if (mode == 2)// 加载更多
                {
                    int size = mUnUsedAdapter.getList().size();
                    obj.put("cid", mUnUsedAdapter.getList().get(size - 1).Id);
                } else {
                    obj.put("cid", "0");
                }
                strResult = SoapClient.requestSoap(obj.toString(), ApiConstants.activityMainMethod, ApiConstants.activityServiceUrl);
            } catch (Exception e) {
                // Any failure leaves strResult null, and that null is still delivered to getData.
                e.printStackTrace();
            }
            return strResult;
        }

        protected void showResult(String result) {
            try {
                // getData calls getView(), which returns null once the fragment's view is
                // destroyed. The catch logs such failures so they do not escape onPostExecute.
                getData(mode, result);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
