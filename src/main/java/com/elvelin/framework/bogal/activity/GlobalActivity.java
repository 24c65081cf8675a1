/*
 * Shows a paged list of goods fetched from a SOAP goods service with the fixed parentid "138",
 * with pull-to-refresh, a load-more footer and automatic loading when scrolling stops at the end
 * of the list. Every load goes through loadListData with a mode: 0 is the initial load with a
 * progress dialog, 1 is pull-to-refresh and 2 is the next page. loadListData cancels any running
 * LoadGoodsTask and starts a new one, which sends the request off the main thread and hands the
 * JSON reply to getData on the main thread. getData replaces the list for modes 0 and 1, appends
 * for mode 2, then sets the footer text. A broadcast receiver swaps in the session user when the
 * login action arrives, and tapping a row opens a detail screen with the user, the product URL and
 * the item.
 */
package com.elvelin.framework.bogal.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.TextView;

import com.elvelin.framework.api.ApiConstants;
import com.elvelin.framework.base.SuperActivity;
import com.elvelin.framework.bogal.adapter.GobalAdapter;
import com.elvelin.framework.bogal.enty.GlobalEnty;
import com.elvelin.framework.bogal.response.GlobalResponse;
import com.elvelin.framework.common.BroadcastActions;
import com.elvelin.framework.myself.activity.entiy.UserEntity;
import com.elvelin.framework.util.AppPreferences;
import com.elvelin.framework.util.AppUtils;
import com.elvelin.framework.util.GsonUtils;
import com.elvelin.framework.util.SoapClient;
import com.elvelin.framework.util.ToastUtil;
import com.elvelin.framework.util.UserSessionHelper;
import com.elvelin.framework.widget.AlwaysMarqueeTextView;
import com.elvelin.framework.widget.UnScrollViewPager.OnViewPagerTouchListener;
import com.umeng.analytics.MobclickAgent;
import com.selberix.b2bapp.R;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import org.json.JSONObject;

public class GlobalActivity extends SuperActivity implements OnClickListener, OnScrollListener,
        OnItemClickListener, OnViewPagerTouchListener {

    /**
     * The most recent load; loadListData cancels it before starting another, so a superseded
     * request does not deliver its reply.
     */
    private LoadGoodsTask task;
    private ListView mListView;
    private View footerView;
    private GobalAdapter adapter;
    private PtrFrameLayout mPtrFrame;
    /**
     * Index one past the last visible row (first visible plus visible count, footer included),
     * updated in onScroll and checked when scrolling stops.
     */
    private int lastVisibleItem;
    /**
     * Replaced by the session user in onCreate and again whenever the login broadcast arrives; the
     * adapter is given each new value.
     */
    private UserEntity userEntity = new UserEntity();
    /**
     * Used to turn the loaded row count into the next page offset; the request sends rows as the
     * literal "10", so the two must change together.
     */
    private int pageSize = 10;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The user must be read before initView, because the adapter is built with it there.
        userEntity = UserSessionHelper.getUser();
        setContentView(R.layout.fragment_gobal);
        initView();
        IntentFilter filter = new IntentFilter();
        filter.addAction(BroadcastActions.touristLoginAction);
        // Registered here and unregistered in onDestroyView.
        registerReceiver(receiver, filter);
    }

    private void initView() {
        setSupportActionBar((Toolbar)findViewById(R.id.toolbar));
        getSupportActionBar().show();
        ActionBar.LayoutParams lp = new ActionBar.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT,
                Gravity.CENTER);
        View mActionBarView = getLayoutInflater().inflate(R.layout.actionbar_view2, null);
        getSupportActionBar().setCustomView(mActionBarView, lp);
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);

        findViewById(R.id.actionbar_back).setOnClickListener(this);
        ((AlwaysMarqueeTextView) findViewById(R.id.actionbar_title)).setText(R.string.gobal_title);
        findViewById(R.id.option_text).setOnClickListener(this);
        findViewById(R.id.option_text).setVisibility(View.VISIBLE);
        ((TextView) findViewById(R.id.option_text)).setText(R.string.order_manage_search);

        mPtrFrame = (PtrFrameLayout) findViewById(R.id.swipe_refresh_widget);
        mPtrFrame.setPtrHandler(new PtrHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // Mode 1 reloads the first page; getData closes the refresh header when the reply
                // arrives.
                loadListData(1);
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }
        });
        ((com.elvelin.framework.common.CustomPtrFrameLayout) mPtrFrame).init(mPtrFrame.getContext());
        mListView = (ListView) findViewById(R.id.gobal_list);

        // The footer holds the more_text label; tapping it requests the next page (mode 2).
        footerView = LayoutInflater.from(this).inflate(R.layout.footerview_new, null);
        footerView.findViewById(R.id.more_text).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                loadListData(2);
            }
        });

        mListView.setFooterDividersEnabled(false);
        // Added as non-selectable, so taps on the footer do not reach onItemClick and click
        // positions always index adapter rows.
        mListView.addFooterView(footerView, null, false);
        mListView.setOnScrollListener(this);

        adapter = new GobalAdapter(userEntity, this);
        mListView.setAdapter(adapter);
        mListView.setOnItemClickListener(this);

        // First load in mode 0 shows a progress dialog until getData hides it.
        loadListData(0);

    }

    /**
     * Hides both spinners and the footer label; each load starts with this and getData calls it
     * again before resetListView shows the label.
     */
    private void resetView() {
        findViewById(R.id.progressbar).setVisibility(View.INVISIBLE);
        findViewById(R.id.more_progressbar).setVisibility(View.INVISIBLE);
        findViewById(R.id.more_text).setVisibility(View.INVISIBLE);
    }

    /**
     * Modes: 0 initial load, 1 pull-to-refresh, 2 next page; offset is the 1-based page number
     * sent to the server.
     */
    private void loadListData(int mode) {
        if (task != null) {
            // A cancelled AsyncTask skips onPostExecute, so for modes 0 and 2 the refresh header
            // is closed here; mode 1 leaves it open for the new task to close in getData.
            if (mode != 1)
                mPtrFrame.refreshComplete();

            task.cancel(true);
        }
        resetView();

        if (mode == 0)
            showProgressDialog(R.string.loading);
        // Modes 0 and 1 always ask for page 1.
        int offset = 1;
        if (mode == 2) {
            findViewById(R.id.more_progressbar).setVisibility(View.VISIBLE);
            int total = adapter.getList().size();
            // Next page from the rows already loaded: 20 rows gives 20/10 + 1 = 3, 15 rows leaves
            // a remainder and gives 15/10 + 2 = 3, and 7 rows gives 0 + 2 = 2.
            if (total % pageSize > 0) offset = (total / pageSize) + 2;
            else offset = (total / pageSize) + 1;
        }

        task = new LoadGoodsTask();
        // Mode and offset are boxed as Integers and read back by index in requestGoods.
        task.execute(new Object[]{mode, offset});
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.actionbar_back) {
            finish();

        } else if (i == R.id.option_text) {
            Intent intent = new Intent(this, GlobalSearchActivity.class);
            startActivity(intent);

        }
    }

    /**
     * Runs one goods request in the background and applies the reply on the main thread.
     */
    public class LoadGoodsTask extends AsyncTask<Object, Void, String> {
        /**
         * Set from params in doInBackground and read in onPostExecute, which AsyncTask runs
         * afterwards.
         */
        private int mode;

        @Override
        protected String doInBackground(Object[] params) {
            return requestGoods(params);
        }

        @Override
        protected void onPostExecute(String result) {
            handleGoodsResult(result);
        }

        /**
         * Builds the JSON body and calls the SOAP service; returns null when there is no network
         * or any exception occurs, and getData treats null as an empty reply.
         */
        protected String requestGoods(Object... params) {
            mode = (Integer) params[0];
            String result = null;
            try {
                if (AppUtils.isNetworkConnected()) {
                    JSONObject inner = new JSONObject();
                    inner.put("goodAction", "get_OverseasGoods");
                    inner.put("seller_id", userEntity.getSeller_id());
                    inner.put("offset", params[1]);
                    inner.put("parentid", "138");
                    inner.put("rows", "10");

                    result = SoapClient.requestSoap(inner.toString(), ApiConstants.getMainShowGoodsMethod, ApiConstants.goodsWebServiceUrl);
                } else {
                    ToastUtil.showToast("亲，没网络哦");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return result;
        }

        protected void handleGoodsResult(String result) {
            try {
                // Exceptions while applying the reply are only logged, leaving the views as they
                // were at the point of failure.
                getData(mode, result);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * A null or empty reply clears the list in modes 0 and 1 and leaves it unchanged in mode 2;
     * otherwise the rows replace or extend the list.
     */
    private void getData(int mode, String result) {
        hideProgressDialog();
        resetView();
        // Only mode 1 leaves an open refresh header to close.
        if (mode == 1) mPtrFrame.refreshComplete();
        GlobalResponse response = GsonUtils.fromJsonResponse(result, GlobalResponse.class);
        if (mode == 0 || mode == 1) adapter.getList().clear();
        if ( response != null && response.Data!=null  && response.Data.size()!=0){
            adapter.getList().addAll(response.Data);
        }
        adapter.notifyDataSetChanged();
        resetListView();
    }

    /**
     * Shows the footer label after every reply: nodata when the list is empty, otherwise
     * footerview_nomore.
     */
    private void resetListView() {
        if (adapter.getList().size() == 0) {
            footerView.findViewById(R.id.more_text).setVisibility(View.VISIBLE);
            ((TextView) footerView.findViewById(R.id.more_text)).setText(R.string.nodata);
        } else {
            footerView.findViewById(R.id.more_text).setVisibility(View.VISIBLE);
            ((TextView) footerView.findViewById(R.id.more_text)).setText(R.string.footerview_nomore);
        }
    }

    private void enableSwipeRefresh(boolean enabled) {

    }

    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A null intent is ignored.
            if (null == intent) return;
            if (intent.getAction().equals(BroadcastActions.touristLoginAction)) {
                // Re-reads the session user and passes it to the adapter; no reload is started.
                userEntity = UserSessionHelper.getUser();
                adapter.setUserEntity(userEntity);
            }
        }
    };

    public void onDestroyView() {
        // Unregistering a receiver that is not registered throws IllegalArgumentException, so this
        // must run once per registration.
        unregisterReceiver(receiver);
    }


    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollState == SCROLL_STATE_IDLE) {
            // Fires when the footer is the last visible row: with 10 items the list has 11 rows,
            // so first visible 1 and 10 visible rows give lastVisibleItem 11, and 11 - 1 == 10.
            if (lastVisibleItem - 1 == adapter.getList().size())
                loadListData(2);
        }

    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {
        lastVisibleItem = firstVisibleItem + visibleItemCount;
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // Product base URL from preferences; with none stored the click is ignored.
        String producturl = AppPreferences.getInstance().getPreferences().getString("produbasecturl", null);
        if (TextUtils.isEmpty(producturl))
            return;
        // position maps straight to the list since there is no header and the footer is not
        // clickable.
        GlobalEnty entity = adapter.getList().get(position);
        Intent intent = new Intent(this, BogalPutawayDetailActivity.class);
        intent.putExtra("UserEntity", userEntity);
        intent.putExtra("producturl", producturl);
        intent.putExtra("GlobalEnty", entity);
        // Logs an analytics event with the good id before opening the detail.
        MobclickAgent.onEvent(this, "GoodsDetail-PickShopping", entity.good_id);
        startActivity(intent);

    }

    //ViewPager的滑动处理
    @Override
    public void onTouch(boolean enabled) {

        enableSwipeRefresh(enabled);

    }

}
