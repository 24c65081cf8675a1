/*
 * Shows a points-shop page as one recycler list whose header holds an auto-advancing advert
 * carousel and a row of server-defined shortcut buttons, and whose footer shows load-more state.
 * Three AsyncTask subclasses build JSON request bodies, send them through SoapClient off the main
 * thread, and apply the parsed results on the main thread. loadListData drives goods loading in
 * three modes: 0 for the first load with a progress dialog, 1 for pull-to-refresh, and 2 for the
 * next page when scrolling reaches the end. setMenuVisibility is what starts everything: when the
 * fragment becomes visible it resolves parentid, registers the broadcast receiver and starts all
 * three loads. The scroll listener, the receiver and the tasks share the parentid,
 * firstVisibleItem and lastVisibleItem fields.
 */
package com.elvelin.framework.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elvelin.framework.adapter.AdsenseAdapter;
import com.elvelin.framework.api.ApiConstants;
import com.elvelin.framework.base.SuperFragment;
import com.elvelin.framework.entry.AdvertEntity;
import com.elvelin.framework.lottery.activity.LotteryDrawActivity;
import com.elvelin.framework.myself.activity.entiy.UserEntity;
import com.elvelin.framework.myself.response.MyAdvertEntityResponse;
import com.elvelin.framework.task.TaskActivity;
import com.elvelin.framework.scoreshop.activity.ScoreShopActivity;
import com.elvelin.framework.scoreshop.activity.ScoreShopCouponListAcitivity;
import com.elvelin.framework.scoreshop.activity.ScoreShopSearchActivity;
import com.elvelin.framework.scoreshop.activity.ScoreShoppingActivity;
import com.elvelin.framework.scoreshop.adapter.ScoreAdapter;
import com.elvelin.framework.scoreshop.entry.ScoreShopButtonEntry;
import com.elvelin.framework.scoreshop.response.ScoreShopButtonEntityResponse;
import com.elvelin.framework.scoreshop.response.ScoreShopGoodsEntityResponse;
import com.elvelin.framework.util.AppPreferences;
import com.elvelin.framework.util.AppUtils;
import com.elvelin.framework.util.GsonUtils;
import com.elvelin.framework.util.ImageLoader2;
import com.elvelin.framework.util.SoapClient;
import com.elvelin.framework.util.ToastUtil;
import com.elvelin.framework.util.UserSessionHelper;
import com.elvelin.framework.widget.UnScrollViewPager;
import com.facebook.drawee.view.SimpleDraweeView;
import com.selberix.b2bapp.R;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the carousel's page-change listener to keep the dots in step, as a refresh listener, and
 * as the pager's touch listener.
 */
public class ScoreShopSingleFragment extends SuperFragment implements ViewPager.OnPageChangeListener, SwipeRefreshLayout.OnRefreshListener, UnScrollViewPager.OnViewPagerTouchListener  {
    /**
     * Read from UserSessionHelper in onViewCreated. Its seller id goes into every request, and it
     * is passed to the adapter and to most of the launched activities.
     */
    private UserEntity userEntity;

    ScoreshoppingFragment scoreshoppingFragment;

    /**
     * Header row that showButtons empties and refills with one equal-width child per button.
     */
    private LinearLayout Scorebutton_Layout;

    /**
     * Page size used to turn the current list length into the next page number.
     */
    private int pageSize = 10;

    /**
     * Goods task in flight. loadListData cancels it before starting another, and a cancelled
     * AsyncTask skips onPostExecute, so only the newest request reaches getData.
     */
    GoodsLoadTask task;
    private RecyclerView mRecyclerView;
    /**
     * Both managers are built once in initLayoutManager, and the receiver swaps between them when
     * list or grid mode changes.
     */
    private LinearLayoutManager mLinearLayoutManager;
    private GridLayoutManager mGridLayoutManager;
    private ScoreAdapter shopadapter;

    /**
     * Inflated once and handed to ScoreAdapter. The footer's progress bar and text are then
     * toggled directly by the load methods.
     */
    private View headerView, footerView;
    private AdsenseAdapter adapter;
    private LinearLayout llyt_dots;
    private UnScrollViewPager mViewPager;
    /**
     * Ticks every five seconds to advance the carousel. It is cancelled in onDestroyView.
     */
    private CountDownTimer adTimer;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        scoreshoppingFragment = new ScoreshoppingFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.activity_scoreshop, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mPtrFrame = (PtrFrameLayout) view.findViewById(R.id.swipe_refresh_widget);
        mPtrFrame.setPtrHandler(new PtrHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // A pull refresh uses mode 1 and also reloads the adverts and buttons.
                loadListData(1, parentid);
                new AdvertLoadTask().execute(new String[0]);
                new ButtonLoadTask().execute(new String[0]);
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // A pull can start only when the list content is already at its top.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }
        });
        ((com.elvelin.framework.common.CustomPtrFrameLayout) mPtrFrame).init(mPtrFrame.getContext());
        mRecyclerView = (RecyclerView) view.findViewById(android.R.id.list);
        mRecyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Requests the next page once scrolling stops with the final adapter item, the
                // footer, in view. lastVisibleItem is kept current by onScrolled below.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && lastVisibleItem + 1 == shopadapter.getItemCount()) {
                    loadListData(2, parentid);
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                //获取第一个可见view的位置
                if (shopadapter.isGrid()) {
                    // Positions must come from whichever layout manager is attached, and the
                    // adapter's grid flag tells which one that is.
                    firstVisibleItem = mGridLayoutManager.findFirstVisibleItemPosition();
                    //获取最后一个可见view的位置
                    lastVisibleItem = mGridLayoutManager.findLastVisibleItemPosition();
                } else {
                    firstVisibleItem = mLinearLayoutManager.findFirstVisibleItemPosition();
                    //获取最后一个可见view的位置
                    lastVisibleItem = mLinearLayoutManager.findLastVisibleItemPosition();
                }
            }
        });
        // Must run before setLayoutManager below, which needs the linear manager to exist.
        initLayoutManager();
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mRecyclerView.setLayoutManager(mLinearLayoutManager);
        userEntity = UserSessionHelper.getUser();
        headerView = LayoutInflater.from(getActivity()).inflate(R.layout.activity_scoreshop_header, null);
        footerView = LayoutInflater.from(getActivity()).inflate(R.layout.footerview_new, null);
        shopadapter = new ScoreAdapter(getActivity(), userEntity, headerView, footerView);
        // Starts in list mode to match the linear manager attached above.
        shopadapter.setGrid(false);
        mRecyclerView.setAdapter(shopadapter);
        Scorebutton_Layout = (LinearLayout) headerView.findViewById(R.id.Scorebutton_Layout);
        mViewPager = (UnScrollViewPager) headerView.findViewById(R.id.pager);
        llyt_dots = (LinearLayout) headerView.findViewById(R.id.llyt_dots);
        mPager_parent = (RelativeLayout) headerView.findViewById(R.id.score_pager_parent);
        mViewPager.addOnPageChangeListener(this);
        mViewPager.setOnViewPagerTouchListener(this);
        // Keeps the carousel at a 720:290 ratio. For example, a 1080 px wide screen gives 1080 *
        // 290 / 720 = 435 px of height.
        int screenW = AppUtils.getScreenSize()[0];
        mPager_parent.setLayoutParams(new LinearLayout.LayoutParams(screenW, screenW * 290 / 720));
        adapter = new AdsenseAdapter(getActivity());
        mViewPager.setAdapter(adapter);
        // With Long.MAX_VALUE as the duration it never finishes in practice. Each tick moves one
        // page forward, so the page index keeps growing and onPageSelected maps it back onto a dot
        // with a modulo.
        adTimer = new CountDownTimer(Long.MAX_VALUE, 5000) {
            @Override
            public void onTick(long l) {
                mViewPager.setCurrentItem(mViewPager.getCurrentItem() + 1, true);
            }

            @Override
            public void onFinish() {
            }
        }.start();//定时器用于滚动广告图

    }

    /**
     * Category id for this page, taken from ScoreShoppingActivity, or "0" when that is empty. It
     * is sent with each goods request, added to the switch broadcast action, and passed on to
     * search.
     */
    String parentid;

    @Override
    public void setMenuVisibility(boolean visible) {
        super.setMenuVisibility(visible);
        // Runs each time the fragment becomes the visible page, so the receiver is registered and
        // the data reloaded on every visit.
        if (visible) {
            parentid = ScoreShoppingActivity.currentId();
            if (TextUtils.isEmpty(parentid)) {
                parentid = "0";
            }
            IntentFilter filter = new IntentFilter();
            filter.addAction("com.selberix.b2bapp.ACTION_SCORE_SEARCH");
            // The action name ends with parentid, so a fragment whose parentid is "5" reacts only
            // to the switch action ending in "5". Each category page therefore handles its own
            // list/grid toggle.
            filter.addAction("com.selberix.b2bapp.ACTION_SCORE_SWITCH" + parentid);
            getActivity().registerReceiver(receiver, filter);
            // Mode 0 shows the loading dialog. It is hidden by whichever of getData or showButtons
            // finishes first.
            loadListData(0, parentid);
            new AdvertLoadTask().execute(new String[0]);
            new ButtonLoadTask().execute(new String[0]);
        } else if (getActivity() != null) {
            // unregisterReceiver throws IllegalArgumentException when the receiver is not
            // registered, for example when the page is hidden before it was ever shown. That
            // exception is absorbed here.
            try {
                getActivity().unregisterReceiver(receiver);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onDestroyView() {
        // Stops the ticks so they do not keep driving a pager whose view has been destroyed.
        if (adTimer != null) {
            adTimer.cancel();
        }
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        try {
            // Same guard as in setMenuVisibility. The receiver may already be unregistered, or may
            // never have been registered.
            getActivity().unregisterReceiver(receiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

    private void initLayoutManager() {
        mLinearLayoutManager = new LinearLayoutManager(getActivity());
        mLinearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        // Two columns. The span lookup gives position 0 (header) and the last position (footer)
        // both spans, so they fill the row, while every goods item takes one span.
        mGridLayoutManager = new GridLayoutManager(getActivity(), 2);
        mGridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // header and footer take the full row
                return (position == 0 || position + 1 == shopadapter.getItemCount()) ? 2 : 1;
            }
        });
    }

    private void resetView() {
        // Clears the footer before each load and each result, so only the state set afterwards is
        // shown.
        footerView.findViewById(R.id.more_progressbar).setVisibility(View.INVISIBLE);
        footerView.findViewById(R.id.more_text).setVisibility(View.INVISIBLE);
    }

    /**
     * Written by onScrolled. lastVisibleItem triggers paging, and firstVisibleItem restores the
     * scroll position after a layout switch.
     */
    private int firstVisibleItem, lastVisibleItem;

    /**
     * Starts a goods request. Mode 0 is the first load, 1 is a refresh and 2 is the next page.
     * Modes 0 and 1 ask for page 1, while mode 2 works out the page number from the current list
     * length.
     */
    public void loadListData(int loadMode, String currId) {
        if (task != null) {
            // The cancelled task will never reach getData, so for modes 0 and 2 the refresh
            // indicator is closed here. In mode 1 the new refresh owns the indicator and getData
            // closes it.
            if (loadMode != 1) mPtrFrame.refreshComplete();
            task.cancel(true);
        }
        resetView();
        if (loadMode == 0) {
            showProgressDialog(R.string.loading);
        }
        int offset = 1;
        if (loadMode == 2) {//加载下一页
            footerView.findViewById(R.id.more_progressbar).setVisibility(View.VISIBLE);
            int size = shopadapter.getList().size();
            // Next 1-based page: 20 items gives 20 % 10 = 0, so page 20 / 10 + 1 = 3. With 23
            // items the remainder is 3, so the page is 23 / 10 + 2 = 4.
            offset = size % pageSize > 0 ? (size / pageSize) + 2 : (size / pageSize) + 1;
        }
        task = new GoodsLoadTask();
        // The argument order (mode, page, parent id) must match the order in which requestBrand
        // reads params.
        task.execute(loadMode, offset, currId);
    }

    /**
     * Called on the main thread from onPostExecute. A null response means the request failed or
     * the device was offline.
     */
    private void getData(int loadMode, String response) {
        hideProgressDialog();
        resetView();
        // Only a refresh started the pull indicator, so only mode 1 finishes it here.
        if (loadMode == 1) mPtrFrame.refreshComplete();
        ScoreShopGoodsEntityResponse GoodsResponse = GsonUtils.fromJson3(response, ScoreShopGoodsEntityResponse.class);
        // Modes 0 and 1 replace the list while mode 2 appends to it. The clear happens before the
        // result check, so a failed first load or refresh leaves the list empty.
        if (loadMode == 0 || loadMode == 1) {
            shopadapter.getList().clear();
        }
        // Success is only a response whose Code equals "0000". Anything else, including null from
        // a failed request, shows the data-error toast.
        if (GoodsResponse == null || TextUtils.isEmpty(GoodsResponse.Code) || !GoodsResponse.Code.equals("0000")) {
            showToast(R.string.data_error);
        } else if (GoodsResponse != null && GoodsResponse.Data != null && GoodsResponse.Data != null) {
            shopadapter.getList().addAll(GoodsResponse.Data);
        }
        shopadapter.notifyDataSetChanged();
        resetListView();
        // An empty or failed page ends paging visually by showing the no-more text in the footer.
        if (GoodsResponse == null || GoodsResponse.Data == null || GoodsResponse.Data.size() == 0) {
            footerView.findViewById(R.id.more_text).setVisibility(View.VISIBLE);
            footerView.findViewById(R.id.more_progressbar).setVisibility(View.INVISIBLE);
            ((TextView) footerView.findViewById(R.id.more_text)).setText(R.string.footerview_nomore);
        }
    }

    /**
     * Shows the no-more text when the list holds fewer than 10 items, which includes an empty
     * list. In that case page 1 already held everything.
     */
    private void resetListView() {
        if (shopadapter.getList().size() == 0) {
            footerView.findViewById(R.id.more_text).setVisibility(View.VISIBLE);
            ((TextView) footerView.findViewById(R.id.more_text)).setText(R.string.footerview_nomore);
        } else if (shopadapter.getList().size() < 10) {
            footerView.findViewById(R.id.more_text).setVisibility(View.VISIBLE);
            ((TextView) footerView.findViewById(R.id.more_text)).setText(R.string.footerview_nomore);
        }
    }

    private RelativeLayout mPager_parent;

    private PtrFrameLayout mPtrFrame;

    /**
     * Adds one dot per advert. An enabled dot is inactive and a disabled dot marks the current
     * page, so the first dot starts disabled. With an empty list getChildAt(0) is null, and the
     * catch absorbs the resulting exception.
     */
    private void addDotsView(List<AdvertEntity> list) {
        try {
            llyt_dots.removeAllViews();
            for (int i = 0; i < list.size(); i++) {
                ImageView dot = (ImageView) getActivity().getLayoutInflater().inflate(R.layout.adsense_dot_item, null);
                dot.setEnabled(true);
                llyt_dots.addView(dot);
            }
            llyt_dots.getChildAt(0).setEnabled(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPageScrolled(int i, float v, int i1) {

    }

    @Override
    public void onPageSelected(int i) {
        // Maps the ever-growing page index onto the dots. For example, page 7 with 3 adverts gives
        // 7 % 3 = 1, so the second dot is marked.
        try {
            if (adapter.getList().size() == 0) {
                return;
            }
            i = i % adapter.getList().size();
            for (int j = 0; j < llyt_dots.getChildCount(); j++) {
                llyt_dots.getChildAt(j).setEnabled(true);
            }
            llyt_dots.getChildAt(i).setEnabled(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onRefresh() {
        // Does the same as the pull handler: refreshes the goods in mode 1 and reloads adverts and
        // buttons.
        loadListData(1, parentid);
        new AdvertLoadTask().execute(new String[0]);
        new ButtonLoadTask().execute(new String[0]);
    }

    @Override
    public void onTouch(boolean touch) {
        enableSwipeRefresh(touch);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    private void enableSwipeRefresh(boolean enabled) {
    }

    /**
     * Raw-typed AsyncTask for one page of goods. The work runs in the background and the result is
     * applied through getData on the main thread.
     */
    public class GoodsLoadTask extends AsyncTask {

        /**
         * Set in the background thread and read in onPostExecute, so getData knows which mode
         * produced the result.
         */
        private int loadMode;
        private String tag = getClass().getSimpleName();

        @Override
        protected Object doInBackground(Object[] objects) {
            return requestBrand(objects);
        }

        @Override
        protected void onPostExecute(Object response) {
            processBrand((String) response);
        }

        protected String requestBrand(Object... params) {
            loadMode = (int) params[0];
            Object offset = params[1];
            Object parentId = params[2];
            String response = null;
            try {
                // When offline no request is sent and response stays null, so getData shows the
                // error toast and the no-more footer.
                if (AppUtils.isNetworkConnected()) {
                    JSONObject object = new JSONObject();
                    object.put("goodAction", "get_IntegralGoods");
                    object.put("seller_id", userEntity.getSeller_id());
                    object.put("offset", offset);
                    // Row count per page. It matches pageSize, which the offset arithmetic depends
                    // on.
                    object.put("rows", "10");
                    object.put("parent_id", parentId);
                    response = SoapClient.requestSoap(object.toString(), ApiConstants.getMainShowGoodsMethod,
                            ApiConstants.goodsWebServiceUrl);
                } else {
                    ToastUtil.showToast("亲，没网络哦");
                }
            } catch (Exception e) {
                // Any failure leaves response null, which getData treats as an error.
                e.printStackTrace();
            }
            return response;
        }

        protected void processBrand(String response) {
            try {
                // Exceptions thrown while applying the result, for example when views or the
                // activity are gone, are absorbed here.
                getData(loadMode, response);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Fetches the carousel adverts and fills the pager and dots when the response is valid.
     */
    public class AdvertLoadTask extends AsyncTask {
        private String response = null;

        @Override
        protected Object doInBackground(Object[] params) {
            return requestAdverts((String[]) params);
        }

        @Override
        protected void onPostExecute(Object response) {
            processAdverts((String) response);
        }

        protected String requestAdverts(String... params) {
            try {
                JSONObject object = new JSONObject();
                object.put("addressAction", "get_advertising");
                object.put("seller_id", userEntity.getSeller_id());
                object.put("position_id", "2");
                response = SoapClient.requestSoap(object.toString(), ApiConstants.mainAddressMethod,
                        ApiConstants.addressServiceUrl);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return response;
        }

        protected void processAdverts(String response) {
            try {
                showAdverts(response);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Returns quietly on a null response, a code other than "0000", or an empty list, which
         * leaves the current carousel as it was. A null Code or Data throws, and processAdverts
         * catches that.
         */
        private void showAdverts(String response) {
            MyAdvertEntityResponse re = GsonUtils.fromJson3(response, MyAdvertEntityResponse.class);
            if (re == null) {
                return;
            }
            if (!re.Code.equals("0000")) {
                return;
            }
            if (re.Data.size() == 0) {
                return;
            }
            // Makes the carousel container visible once there are adverts to show.
            mPager_parent.setVisibility(View.VISIBLE);
            adapter.getList().clear();
            adapter.getList().addAll(re.Data);
            adapter.notifyDataSetChanged();
            // Rebuilt after the adapter data changes, so the dot count matches the advert count.
            addDotsView(re.Data);
        }
    }

    /**
     * Fetches the shortcut buttons and lays them out in the header row.
     */
    public class ButtonLoadTask extends AsyncTask {
        private String response = null;

        @Override
        protected Object doInBackground(Object[] params) {
            return requestButtons((String[]) params);
        }

        @Override
        protected void onPostExecute(Object response) {
            processButtons((String) response);
        }

        protected String requestButtons(String... params) {
            try {
                JSONObject object = new JSONObject();
                object.put("addressAction", "get_diy_button");
                object.put("seller_id", userEntity.getSeller_id());
                object.put("location", "1");
                response = SoapClient.requestSoap(object.toString(), ApiConstants.mainAddressMethod,
                        ApiConstants.addressServiceUrl);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return response;
        }

        protected void processButtons(String response) {
            try {
                showButtons(response);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        private void showButtons(String response) {
            // Also hides the mode 0 loading dialog, so a button response arriving before the goods
            // response closes the dialog early.
            hideProgressDialog();
            ScoreShopButtonEntityResponse ScoreShopButtonresponse = GsonUtils.fromJson3(response, ScoreShopButtonEntityResponse.class);
            if (ScoreShopButtonresponse == null || TextUtils.isEmpty(ScoreShopButtonresponse.Code) || !ScoreShopButtonresponse.Code.equals("0000")) {
                showToast(R.string.data_error);
            } else if (ScoreShopButtonresponse != null && ScoreShopButtonresponse.Data != null && ScoreShopButtonresponse.Data != null) {
                // Cleared first so that a refresh replaces the buttons instead of adding
                // duplicates.
                Scorebutton_Layout.removeAllViews();
                for (int i = 0; i < ScoreShopButtonresponse.Data.size(); i++) {
                    final ScoreShopButtonEntry buttonEntry = ScoreShopButtonresponse.Data.get(i);
                    View buttonview = getActivity().getLayoutInflater().inflate(R.layout.activity_scoreshop_button_guidview, null);
                    // Zero width with weight 1 shares the row equally. For example, four buttons
                    // each get a quarter of the width.
                    buttonview.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
                    SimpleDraweeView scoreshop_but_imgview = (SimpleDraweeView) buttonview.findViewById(R.id.scoreshop_but_img);
                    // Loads the button icon into the image view at 40 by 40.
                    ImageLoader2.loadImage(scoreshop_but_imgview, buttonEntry.img, 40, 40, true);
                    TextView scoreshop_but_textview = (TextView) buttonview.findViewById(R.id.scoreshop_but_text);
                    scoreshop_but_textview.setText(buttonEntry.name);
                    View scoreshop_but_Linear = buttonview.findViewById(R.id.scoreshop_but_linear);
                    scoreshop_but_Linear.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent;
                            // Types 1 to 4 each open a different activity, and any other type does
                            // nothing. Type 1 starts its activity without the user entity, while
                            // types 2 to 4 pass it along.
                            switch (buttonEntry.type) {
                                case 1://赚积分
                                    intent = new Intent(getActivity(), TaskActivity.class);
                                    getActivity().startActivity(intent);
                                    break;
                                case 2://积分商城
                                    intent = new Intent(getActivity(), ScoreShopActivity.class);
                                    intent.putExtra("UserEntity", userEntity);
                                    getActivity().startActivity(intent);
                                    break;
                                case 3://我要抽奖
                                    intent = new Intent(getActivity(), LotteryDrawActivity.class);
                                    intent.putExtra("UserEntity", userEntity);
                                    getActivity().startActivity(intent);
                                    break;
                                case 4://使用优惠券
                                    intent = new Intent(getActivity(), ScoreShopCouponListAcitivity.class);
                                    intent.putExtra("UserEntity", userEntity);
                                    getActivity().startActivity(intent);
                                    break;
                            }
                        }
                    });
                    Scorebutton_Layout.addView(buttonview);
                }
            }
        }
    }

    /**
     * Handles the two actions registered in setMenuVisibility. It uses getActivity(), so it
     * depends on the fragment still being attached.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                return;
            }
            if (intent.getAction().equals("com.selberix.b2bapp.ACTION_SCORE_SEARCH")) {
                // The search URL comes from preferences and is null when none has been stored. It
                // is passed on together with the user entity and the current parentid.
                String searchurl = AppPreferences.getInstance().getPreferences().getString("produbasecturl", null);
                getActivity().startActivity(new Intent(getActivity(), ScoreShopSearchActivity.class)
                        .putExtra("UserEntity", userEntity)
                        .putExtra("producturl", searchurl)
                        .putExtra("parentid", parentid));
            }
            if (intent.getAction().equals("com.selberix.b2bapp.ACTION_SCORE_SWITCH" + parentid)) {
                boolean isGrid = intent.getBooleanExtra("isGrid", false);
                // Swapping the layout manager and setting the adapter again rebinds the items in
                // the new layout, and the adapter's grid flag must match the manager chosen here.
                shopadapter.setGrid(isGrid);
                if (isGrid)
                    mRecyclerView.setLayoutManager(mGridLayoutManager);
                else
                    mRecyclerView.setLayoutManager(mLinearLayoutManager);
                mRecyclerView.setAdapter(shopadapter);
                // Returns to the first item that was visible before the switch, so the reader
                // keeps their place in the list.
                mRecyclerView.scrollToPosition(firstVisibleItem);
            }
        }
    };

}
