/*
 * Shows a vendor's goods as a paged, pull-to-refresh list. Every load goes through loadListData
 * with a type: 0 is the first load with a dialog, 1 is pull-to-refresh, and 2 loads the next page.
 * Scrolling to the footer or tapping it triggers type 2. Each call cancels the previous
 * GoodsListTask and starts a new one, which sends a SOAP request with a page index. On the UI
 * thread, getData replaces the list for types 0 and 1 and appends for type 2, then updates the
 * footer text. A broadcast receiver swaps in the current user after a tourist login, and tapping a
 * row opens the goods detail screen.
 */
package com.elvelin.framework.myshop.ui;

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
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.elvelin.framework.api.ApiConstants;
import com.elvelin.framework.base.SuperActivity;
import com.elvelin.framework.bogal.enty.GlobalEnty;
import com.elvelin.framework.common.BroadcastActions;
import com.elvelin.framework.myself.activity.entiy.UserEntity;
import com.elvelin.framework.pickshopping.ui.CopyOfPickshoppingSearchActivity;
import com.elvelin.framework.pickshopping.ui.PickShoppingPutawayDetailActivity;
import com.elvelin.framework.square.adapter.TeaAdapter;
import com.elvelin.framework.square.response.TeaResponse;
import com.elvelin.framework.util.AppPreferences;
import com.elvelin.framework.util.AppUtils;
import com.elvelin.framework.util.GsonUtils;
import com.elvelin.framework.util.SoapClient;
import com.elvelin.framework.util.ToastUtil;
import com.elvelin.framework.util.UserSessionHelper;
import com.elvelin.framework.widget.UnScrollViewPager;
import com.umeng.analytics.MobclickAgent;
import com.selberix.b2bapp.R;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import org.json.JSONObject;

/**
 * 商店的商品
 */
public class ShopGoodsActivity extends SuperActivity implements View.OnClickListener,
        AbsListView.OnScrollListener, AdapterView.OnItemClickListener, UnScrollViewPager.OnViewPagerTouchListener {

    /**
     * Read as a long extra, defaulting to 0. It is sent with every request and passed on to the
     * search screen.
     */
    private long vid;
    /**
     * Replaced in onCreate and again by the receiver. The task and the adapter read it.
     */
    private UserEntity userEntity = new UserEntity();

    private PtrFrameLayout mPtrFrame;
    private ListView mListView;
    private TeaAdapter adapter;
    private View footerView;
    /**
     * One past the index of the last visible row, kept up to date by onScroll.
     * onScrollStateChanged uses it to decide when to load more.
     */
    private int lastVisibleItem;
    /**
     * Only used to work out the next page index. The request itself sends the literal "10".
     */
    private int pageSize = 10;
    /**
     * The last task started. It stays non-null after it finishes, so each later loadListData call
     * cancels it first.
     */
    private GoodsListTask task;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        userEntity = UserSessionHelper.getUser();

        setContentView(R.layout.fragment_gobal);

        initView();

        // Listens for the tourist-login broadcast so that prices and actions in the list follow
        // the new user.
        IntentFilter intent = new IntentFilter();
        intent.addAction(BroadcastActions.touristLoginAction);
        registerReceiver(receiver, intent);
    }

    private void initView() {
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        getSupportActionBar().show();

        ActionBar.LayoutParams params = new ActionBar.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER);
        View view = getLayoutInflater().inflate(R.layout.actionbar_view, null);
        getSupportActionBar().setCustomView(view, params);
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);

        findViewById(R.id.actionbar_back).setOnClickListener(this);
        ((TextView) findViewById(R.id.actionbar_title)).setText(R.string.shop_goods_title);

        findViewById(R.id.option_icon).setVisibility(View.VISIBLE);
        ((ImageView) findViewById(R.id.option_icon)).setImageResource(R.drawable.ico_search);
        findViewById(R.id.option_icon).setOnClickListener(this);

        vid = getIntent().getLongExtra("vid", 0);

        mPtrFrame = (PtrFrameLayout) findViewById(R.id.swipe_refresh_widget);
        // A pull-down starts a type 1 load.
        mPtrFrame.setPtrHandler(new PtrHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                loadListData(1);
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // Allows a pull only when the list content is already at the top.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }
        });
        ((com.elvelin.framework.common.CustomPtrFrameLayout) mPtrFrame).init(mPtrFrame.getContext());

        mListView = (ListView) findViewById(R.id.gobal_list);

        footerView = LayoutInflater.from(this).inflate(R.layout.footerview_new, null);
        // Tapping the footer's text loads the next page, the same as scrolling to the end.
        footerView.findViewById(R.id.more_text).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadListData(2);
            }
        });
        mListView.setFooterDividersEnabled(false);
        // The footer is not selectable, so row clicks only come from adapter rows.
        mListView.addFooterView(footerView, null, false);

        mListView.setOnScrollListener(this);
        adapter = new TeaAdapter(userEntity, this);
        mListView.setAdapter(adapter);
        mListView.setOnItemClickListener(this);

        loadListData(0);
    }

    private void resetView() {
        findViewById(R.id.progressbar).setVisibility(View.INVISIBLE);
        findViewById(R.id.more_progressbar).setVisibility(View.INVISIBLE);
        findViewById(R.id.more_text).setVisibility(View.INVISIBLE);
    }

    private void loadListData(int type) {
        if (task != null) {
            // If a refresh header is showing and this call is not the refresh itself, it is closed
            // before the old task is cancelled. For type 1, the refresh that is running belongs to
            // this call and must stay open.
            if (type != 1) mPtrFrame.refreshComplete();
            task.cancel(true);
        }
        resetView();
        if (type == 0) {
            showProgressDialog(R.string.loading);
        }
        int pageIndex = 1;
        if (type == 2) {
            findViewById(R.id.more_progressbar).setVisibility(View.VISIBLE);
            int s = adapter.getList().size();
            // Works out the next page from how many rows are loaded, with pageSize 10. For
            // example, 20 rows means 20%10 is 0, giving page 3. 25 rows means 25%10 is 5, giving
            // 25/10+2, which is page 4. 0 rows gives page 1.
            pageIndex = (s % pageSize > 0) ? (s / pageSize + 2) : (s / pageSize + 1);
        }

        // An AsyncTask instance can run only once, so each load needs a new task.
        task = new GoodsListTask();
        // Arguments are boxed into Object[]. loadGoods reads [0] as the Integer type and [1] as
        // the page.
        task.execute(type, pageIndex);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();

        switch (id) {
            case R.id.actionbar_back:
                finish();
                break;
            case R.id.option_icon:
                startActivity(new Intent(this, CopyOfPickshoppingSearchActivity.class).putExtra("vid", vid));
                break;
        }
    }

    /**
     * Runs on the UI thread with the raw response. It closes the dialog, hides the footer spinners
     * and the text, and ends a pull-refresh.
     */
    private void getData(int type, String json) {
        hideProgressDialog();
        resetView();
        if (type == 1) {
            mPtrFrame.refreshComplete();
        }

        TeaResponse res = GsonUtils.fromJson3(json, TeaResponse.class);
        if (type == 0 || type == 1) {
            // The list is cleared for types 0 and 1 even when the response is null or unparsable,
            // so a failed refresh leaves the list empty.
            adapter.getList().clear();
        }

        if (res != null && res.Data != null && res.Data.size() != 0) {
            adapter.getList().addAll(res.Data);
        }
        adapter.notifyDataSetChanged();
        // Always sets footer text after a load, whether or not rows were added.
        resetListView();
    }

    private void resetListView() {
        // An empty list shows "no data". Otherwise it shows "no more", even if more pages may
        // exist.
        if (adapter.getList().size() == 0) {
            footerView.findViewById(R.id.more_text).setVisibility(View.VISIBLE);
            ((TextView) footerView.findViewById(R.id.more_text)).setText(R.string.nodata);
        } else {
            footerView.findViewById(R.id.more_text).setVisibility(View.VISIBLE);
            ((TextView) footerView.findViewById(R.id.more_text)).setText(R.string.footerview_nomore);
        }
    }

    public void onDestroyView() {
        // Removes the receiver that was registered in onCreate.
        unregisterReceiver(receiver);
    }

    private BroadcastReceiver receiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // A null intent is ignored.
            if (intent == null)
                return;

            if (intent.getAction().equals(BroadcastActions.touristLoginAction)) {
                userEntity = UserSessionHelper.getUser();
                // Passes the new user to the adapter, which keeps its own copy of the user.
                adapter.setUserEntity(userEntity);
            }
        }
    };

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollState == SCROLL_STATE_IDLE) {
            // Fires when the scroll stops with the footer visible. For example, with 10 rows plus
            // the footer there are 11 rows, so lastVisibleItem is 11, and 11-1 equals 10, which
            // loads page 2.
            if (lastVisibleItem - 1 == adapter.getList().size()) {
                loadListData(2);
            }
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        lastVisibleItem = firstVisibleItem + visibleItemCount;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Without a stored "produbasecturl" value, row taps do nothing.
        String producturl = AppPreferences.getInstance().getPreferences().getString("produbasecturl", null);
        if (TextUtils.isEmpty(producturl))
            return;
        // With no header views added, position maps straight to a list index.
        GlobalEnty mGlobalEnty = adapter.getList().get(position);
        Intent intent = new Intent(this, PickShoppingPutawayDetailActivity.class);
        intent.putExtra("UserEntity", userEntity);
        intent.putExtra("producturl", producturl);
        intent.putExtra("MerchandiseEntity", mGlobalEnty);
        // Logs an analytics event carrying the goods id.
        MobclickAgent.onEvent(this, "GoodsDetail-PickShopping", mGlobalEnty.good_id);
        startActivity(intent);
    }


    public class GoodsListTask extends AsyncTask {

        /**
         * Set on the background thread in loadGoods and read later on the UI thread in
         * handleResult, so getData learns which kind of load finished.
         */
        private int loadType;

        @Override
        protected Object doInBackground(Object[] params) {
            return loadGoods(params);
        }

        @Override
        protected void onPostExecute(Object o) {
            handleResult((String) o);
        }

        protected String loadGoods(Object... params) {
            loadType = (Integer) params[0];
            String result = null;
            try {
                // With no network, no request is sent and result stays null. getData then clears
                // the list for types 0 and 1 and shows the footer text.
                if (AppUtils.isNetworkConnected()) {
                    JSONObject paramObj = new JSONObject();
                    paramObj.put("ActionName", "get_all_goods");
                    paramObj.put("seller_id", userEntity.getSeller_id());
                    // CurPage is the page index computed in loadListData: 1 for types 0 and 1, or
                    // the next page for type 2.
                    paramObj.put("CurPage", params[1]);
                    paramObj.put("PageSize", "10");
                    paramObj.put("vid", vid);
                    result = SoapClient.requestSoap(paramObj.toString(), "MainPage",
                            ApiConstants.squareMainServiceUrl);
                } else {
                    ToastUtil.showToast("亲，没网络哦");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return result;
        }

        protected void handleResult(String result) {
            try {
                // Errors from parsing or binding are printed and dropped. The dialog was already
                // hidden at the start of getData.
                getData(loadType, result);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onTouch(boolean start) {
        enableSwipeRefresh(start);
    }

    private void enableSwipeRefresh(boolean enable) {}
}
