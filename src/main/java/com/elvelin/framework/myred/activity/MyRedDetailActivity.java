/*
 * Shows a paged history of red packet entries in a sticky-header list, with pull-to-refresh and
 * load-more. loadListData is the single entry point. Mode 0 runs at start with a progress dialog,
 * mode 1 on pull-down, and mode 2 on a footer tap or when scrolling reaches the end. Each call
 * cancels the previous task and starts a RedDetailTask, which posts "get_red_water" with an "id"
 * cursor. Back on the main thread, getData replaces the adapter list for modes 0 and 1 and appends
 * to it for mode 2. resetListView then chooses between the empty-view footer, a "no more" text, or
 * neither.
 */
package com.elvelin.framework.myred.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.elvelin.framework.api.ApiConstants;
import com.elvelin.framework.base.SuperActivity;
import com.elvelin.framework.couponcenter.activity.CouponSubFragment;
import com.elvelin.framework.myred.adapter.MyRedDetailAdapter;
import com.elvelin.framework.myself.activity.entiy.UserEntity;
import com.elvelin.framework.myself.response.MyRedDetailEntityResponse;
import com.elvelin.framework.util.AppUtils;
import com.elvelin.framework.util.GsonUtils;
import com.elvelin.framework.util.SoapClient;
import com.elvelin.framework.util.ToastUtil;
import com.elvelin.framework.util.UserSessionHelper;
import com.selberix.b2bapp.R;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import org.json.JSONObject;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

public class MyRedDetailActivity extends SuperActivity implements
        SwipeRefreshLayout.OnRefreshListener, View.OnClickListener,
        AbsListView.OnScrollListener, StickyListHeadersListView.OnHeaderClickListener,
        StickyListHeadersListView.OnStickyHeaderChangedListener,
        StickyListHeadersListView.OnStickyHeaderOffsetChangedListener {

    private StickyListHeadersListView stickyList;
    private MyRedDetailAdapter adapter;
    private View emptyView;
    /**
     * The most recently started request. It is kept so the next loadListData can cancel it; it is
     * never reset to null.
     */
    private RedDetailTask task;
    /**
     * One past the index of the last visible row, including the footer. Set in onScroll and read
     * in onScrollStateChanged.
     */
    private int lastVisibleItem;
    private PtrFrameLayout mPtrFrame;
    UserEntity userEntity;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_olocation);
        mPtrFrame = (PtrFrameLayout) findViewById(R.id.swipe_refresh_widget);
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
                // Lets a pull start only when the list content is already scrolled to its top.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }
        });
        ((com.elvelin.framework.common.CustomPtrFrameLayout) mPtrFrame).init(mPtrFrame.getContext());

        // The custom action bar view replaces the title and home flags, as DISPLAY_SHOW_CUSTOM is
        // the only option set.
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        getSupportActionBar().show();
        ActionBar.LayoutParams lp1 = new ActionBar.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT,
                Gravity.CENTER);
        View view = getLayoutInflater().inflate(R.layout.actionbar_view, null);
        getSupportActionBar()
                .setCustomView(view, lp1);
        getSupportActionBar().setDisplayOptions(
                ActionBar.DISPLAY_SHOW_CUSTOM);

        ((TextView) findViewById(R.id.actionbar_title)).setText(R.string.myselfdetail);
        findViewById(R.id.actionbar_back).setOnClickListener(this);
        initView();
    }

    private void initView() {
        // Read once; every later request sends this user's seller id.
        userEntity = UserSessionHelper.getUser();
        stickyList = (StickyListHeadersListView) findViewById(R.id.list);
        // The empty view is kept detached here. resetListView adds it as a footer only when the
        // list ends up empty.
        emptyView = CouponSubFragment.setEmptyUI(this,
                R.drawable.default_pic_hongbaolist, R.string.no_red_detail);
        ImageView empty_img = (ImageView) emptyView
                .findViewById(R.id.empty_img);
        TextView empty_txt = (TextView) emptyView.findViewById(R.id.empty_txt);
        empty_img.setImageResource(R.drawable.default_pic_hongbaolist);
        empty_txt.setText(R.string.no_red_detail);
        // Tapping the footer's more_text asks for the next page. The footer is added as
        // non-selectable, before the adapter is set.
        final View footerView = LayoutInflater.from(this).inflate(
                R.layout.footerview_new, null);
        footerView.findViewById(R.id.more_text).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        loadListData(2);
                    }
                });
        stickyList.addFooterView(footerView, null, false);
        stickyList.setOnHeaderClickListener(this);
        stickyList.setOnStickyHeaderChangedListener(this);
        stickyList.setOnStickyHeaderOffsetChangedListener(this);
        stickyList.setOnScrollListener(this);
        stickyList.setDrawingListUnderStickyHeader(true);
        stickyList.setAreHeadersSticky(true);
        adapter = new MyRedDetailAdapter(this);
        stickyList.setAdapter(adapter);
        // The first load uses mode 0, which shows the progress dialog.
        loadListData(0);
    }

    /**
     * Hides both footer widgets so that each load starts from a neutral footer; getData shows
     * whichever one applies.
     */
    private void resetView() {
        findViewById(R.id.more_progressbar).setVisibility(View.INVISIBLE);
        findViewById(R.id.more_text).setVisibility(View.INVISIBLE);
    }

    // loadMode: 0 first load, 1 pull to refresh, 2 load more
    private void loadListData(int loadMode) {
        // When a previous task exists, even a finished one, any open pull header is closed, except
        // for mode 1, which needs its header until the reply. cancel(true) has no effect on a task
        // that already finished.
        if (task != null) {
            if (loadMode != 1) {
                mPtrFrame.refreshComplete();
            }
            task.cancel(true);
        }
        resetView();
        // Only the first load blocks with a dialog; mode 2 shows the footer spinner instead, and
        // mode 1 relies on the pull header.
        if (loadMode == 0) {
            showProgressDialog(R.string.loading);
        }
        if (loadMode == 2) {
            findViewById(R.id.more_progressbar).setVisibility(View.VISIBLE);
        }
        task = new RedDetailTask();
        task.execute(loadMode);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.actionbar_back:
                finish();
                break;
            default:
                break;
        }
    }

    //获取红包余额详情数据
    public class RedDetailTask extends AsyncTask<Integer, Object, String> {
        /**
         * Set in the background from params[0] and read in applyResult on the main thread, so each
         * task carries its own mode.
         */
        private int loadMode;

        @Override
        protected String doInBackground(Integer... params) {
            return requestDetails(params);
        }

        @Override
        protected void onPostExecute(String result) {
            applyResult(result);
        }

        protected String requestDetails(Integer... params) {
            loadMode = params[0];
            String returnString = null;
            try {
                // When offline, a toast is shown and null is returned, which getData treats like
                // an empty page.
                if (AppUtils.isNetworkConnected()) {
                    JSONObject object = new JSONObject();
                    object.put("ActivityAction", "get_red_water");
                    object.put("user_id", userEntity.getSeller_id());
                    object.put("user_type", "0");
                    // The cursor is "0" for fresh loads. For mode 2 it is the Id of the last
                    // loaded item: with 10 items whose last Id is "57", "57" is sent. An empty
                    // list still sends "0".
                    String id = "0";
                    if (loadMode == 2) {
                        int s = adapter.getList().size();
                        if (s > 0)
                            id = adapter.getList().get(s - 1).Id;
                    }
                    object.put("id", id);
                    returnString = SoapClient.requestSoap(object.toString(),
                            ApiConstants.activityMainMethod,
                            ApiConstants.activityServiceUrl);
                } else {
                    ToastUtil.showToastRes(R.string.networkerr);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return returnString;
        }

        /**
         * 在主线程结果处理
         */
        protected void applyResult(String result) {
            // Any exception while applying the result is printed, so the footer may stay in the
            // state resetView left.
            try {
                getData(loadMode, result);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    private void getData(int loadMode, String result) {
        // Clears every loading indicator first: the dialog, both footer widgets, and the pull
        // header for mode 1.
        hideProgressDialog();
        resetView();
        if (loadMode == 1) {
            mPtrFrame.refreshComplete();
        }
        MyRedDetailEntityResponse response = GsonUtils.fromJson3(result,
                MyRedDetailEntityResponse.class);
        // Modes 0 and 1 replace the list and detach the empty view a previous result may have
        // added; mode 2 keeps the list and appends to it.
        if (loadMode == 0
                || loadMode == 1) {
            stickyList.removeFooterView(emptyView);
            adapter.getList().clear();
        }
        // A null response or an empty Data list shows "no more" instead of changing the list.
        if (response != null && response.Data != null
                && response.Data.size() != 0)
            adapter.getList().addAll(response.Data);
        else {
            findViewById(R.id.more_text).setVisibility(View.VISIBLE);
            ((TextView) findViewById(R.id.more_text))
                    .setText(R.string.footerview_nomore);
        }
        adapter.notifyDataSetChanged();
        // resetListView sets the footer from the total list size, not from the size of this page.
        resetListView();
    }

    private void resetListView() {
        // An empty list hides more_text and attaches the empty view. A list of 1 to 9 items shows
        // "no more", since fewer than 10 is treated as the end. For 10 or more, more_text stays
        // hidden, so the next page comes from scrolling to the footer; for example, a first load
        // of 7 shows "no more", and a first load of 10 does not.
        if (adapter.getList().size() == 0) {
            findViewById(R.id.more_text).setVisibility(View.GONE);
            stickyList.addFooterView(emptyView, null, false);
        } else if (adapter.getList().size() < 10) {
            findViewById(R.id.more_text).setVisibility(View.VISIBLE);
            ((TextView) findViewById(R.id.more_text))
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
        if (lastVisibleItem - 1 == adapter.getList().size()) {
            if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                loadListData(2);
            }
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {
        lastVisibleItem = firstVisibleItem + visibleItemCount;
    }

    /**
     * The three header callbacks are left empty; they are only implemented so this activity can be
     * registered as the listener.
     */
    @Override
    public void onHeaderClick(StickyListHeadersListView l, View header, int itemPosition, long headerId, boolean currentlySticky) {
    }

    @Override
    public void onStickyHeaderChanged(StickyListHeadersListView l, View header, int itemPosition, long headerId) {
    }

    @Override
    public void onStickyHeaderOffsetChanged(StickyListHeadersListView l, View header, int offset) {
    }
}
