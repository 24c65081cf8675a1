/*
 * Shows a paged list of coupons for the user carried in the host activity's intent, requested with
 * is_use set to "1". Every load goes through loadListData with a type: 0 is the first load behind
 * a progress dialog, 1 is a pull-down refresh, and 2 appends the next page from the footer or from
 * scrolling to the end. loadListData cancels any running CouponListTask and starts a new one. The
 * task builds the request off the main thread and passes the reply to getData along with the type
 * it was started with. getData replaces or extends the adapter's list, and resetListView then
 * chooses between the empty-state footer and the "no more" text.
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
import com.elvelin.framework.mycoupon.entiy.MyCouponEntity;
import com.elvelin.framework.myself.activity.entiy.UserEntity;
import com.elvelin.framework.myself.response.MyCouponEntityResponse;
import com.elvelin.framework.util.GsonUtils;
import com.elvelin.framework.util.SoapClient;
import com.selberix.b2bapp.R;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import org.json.JSONObject;

public class MyCouPonUsedActivity extends SuperFragment implements SwipeRefreshLayout.OnRefreshListener, AbsListView.OnScrollListener {

    MyCouponAdapter mUnUsedAdapter;
    ListView listView;
    UserEntity userEntity = new UserEntity();
    Drawable topDrawable;
    private View emptyView;
    /**
     * One past the index of the last visible row, counting the footer as a row. It is set by
     * onScroll and read by onScrollStateChanged.
     */
    private int lastVisibleItem;
    /**
     * True once the first type 0 load has been started, so neither onViewCreated nor
     * setMenuVisibility starts it a second time.
     */
    private boolean loaded;
    private PtrFrameLayout mPtrFrame;
    /**
     * The most recent load; loadListData cancels it before replacing it, so only one reply reaches
     * getData at a time.
     */
    private CouponListTask task;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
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

    @Override
    public void setMenuVisibility(boolean menuVisible) {
        super.setMenuVisibility(menuVisible);
        // Loads only the first time the page becomes visible with its view. Later reloads come
        // from pulling down or paging.
        if (menuVisible && !loaded && getView() != null) {
            loaded = true;
            loadListData(0);
        }
    }

    private void initView(View view) {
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
        userEntity = (UserEntity) getActivity().getIntent().getSerializableExtra("UserEntity");
        listView = (ListView) view.findViewById(R.id.myfriend_listView);
        emptyView = CouponSubFragment.setEmptyUI(getActivity(), R.drawable.yng_default_ico_youhuiquan, R.string.no_coupon_used);
        View footView = LayoutInflater.from(getActivity()).inflate(R.layout.footerview_new, null);
        footView.findViewById(R.id.more_text).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                loadListData(2);
            }
        });
        listView.setDivider(null);
        listView.setSelector(R.drawable.transparent);
        listView.setFooterDividersEnabled(false);
        // The footer is not selectable, and it takes list position n when the adapter holds n
        // items, which the scroll check relies on.
        listView.addFooterView(footView, null, false);
        listView.setOnScrollListener(this);
        mUnUsedAdapter = new MyCouponAdapter(getActivity(), false, false);
        listView.setAdapter(mUnUsedAdapter);
    }

    private void resetView() {
        getView().findViewById(R.id.more_progressbar).setVisibility(View.INVISIBLE);
        getView().findViewById(R.id.more_text).setVisibility(View.INVISIBLE);
    }

    private void loadListData(int type) {

        // A cancelled AsyncTask skips onPostExecute, so its getData never ends the pull-down
        // animation. For types 0 and 2 it is ended here; for type 1 the new task's getData ends
        // it.
        if (task != null) {

            if (type != 1) {
                mPtrFrame.refreshComplete();
            }
            task.cancel(true);
        }

        // Hides both footer widgets before each load, so an earlier "no more" text is cleared.
        resetView();

        if (type == 0) {
            showProgressDialog(R.string.loading);
        }
        if (type == 2) {
            getView().findViewById(R.id.more_progressbar).setVisibility(View.VISIBLE);
        }
        task = new CouponListTask();
        task.execute(type);
    }

    private void getData(int type, String jsonString) {
        hideProgressDialog();
        resetView();
        if (type == 1) {
            mPtrFrame.refreshComplete();
        }
        MyCouponEntityResponse response = GsonUtils.fromJson3(jsonString, MyCouponEntityResponse.class);

        // A first load or a refresh replaces the list. The empty-state footer is removed first so
        // resetListView can add it again without stacking two copies.
        if (type == 0 || type == 1) {
            listView.removeFooterView(emptyView);
            mUnUsedAdapter.getList().clear();
        }

        // An unparsable reply, a null Data or an empty page all show the "no more" text, and the
        // list is left as it was apart from the clear above.
        if (response == null || response.Data == null || response.Data.size() == 0) {
            getView().findViewById(R.id.more_text).setVisibility(View.VISIBLE);
            ((TextView) getView().findViewById(R.id.more_text)).setText(R.string.footerview_nomore);
        } else {
            mUnUsedAdapter.getList().addAll(response.Data);
        }

        mUnUsedAdapter.notifyDataSetChanged();
        resetListView();
    }

    /**
     * With 0 items, the empty-state footer replaces the footer text. With 1 to 9 items in total,
     * for example 7, the "no more" text is shown. At 10 or more, the footer keeps whatever getData
     * set.
     */
    private void resetListView() {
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
        // The footer sits at position n, so seeing it makes lastVisibleItem n+1. For example, with
        // 10 items, firstVisibleItem 5 and 6 visible rows give 11, and 11 - 1 == 10, so the next
        // page loads once scrolling stops.
        if (mUnUsedAdapter.getList().size() > 0 && lastVisibleItem - 1 == mUnUsedAdapter.getList().size() && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
            loadListData(2);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        lastVisibleItem = firstVisibleItem + visibleItemCount;
    }

    public class CouponListTask extends AsyncTask<Integer, Void, String> {
        private int pageType;

        @Override
        protected String doInBackground(Integer... params) {
            return requestCoupons(params);
        }

        @Override
        protected void onPostExecute(String result) {
            handleResult(result);
        }

        protected String requestCoupons(Integer... params) {
            String result = null;
            // The type is kept on the task so handleResult can pass it to getData on the main
            // thread.
            pageType = params[0];

            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("ActivityAction", "get_coupons");
                jsonObject.put("user_id", userEntity.getSeller_id());
                jsonObject.put("user_type", "0");

                jsonObject.put("is_use", "1");
                // Paging uses the Id of the last loaded item as the cid cursor. Types 0 and 1 send
                // "0" to start from the beginning.
                if (pageType == 2) {
                    int currentCount = mUnUsedAdapter.getList().size();
                    final MyCouponEntity myCouponEntity = mUnUsedAdapter.getList().get(currentCount - 1);
                    jsonObject.put("cid", myCouponEntity.Id);
                } else {
                    jsonObject.put("cid", "0");
                }
                // result stays null if building or sending the request throws, and getData then
                // shows the "no more" text.
                result = SoapClient.requestSoap(jsonObject.toString(), ApiConstants.activityMainMethod, ApiConstants.activityServiceUrl);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return result;
        }

        protected void handleResult(String result) {
            try {
                getData(pageType, result);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
