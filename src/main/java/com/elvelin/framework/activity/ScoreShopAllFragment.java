/*
 * Shows a paged list of score-shop goods below a header that holds an auto-advancing advert banner
 * with page dots and a row of shortcut buttons. On view creation and on each pull-to-refresh it
 * starts three background requests: goods through loadListData and LoadGoodsTask, adverts through
 * LoadAdvertTask and buttons through LoadButtonsTask. Each task returns its raw JSON string to the
 * UI thread, where it fills the shared adapters and header views. Scrolling to the last item loads
 * the next page, and broadcasts either switch between a list and a two-column grid or open search.
 * The single task field lets a new goods load cancel the one still running, and loadMode (0 first
 * load, 1 pull refresh, 2 load more) picks the progress UI, whether the list is cleared and which
 * page is requested.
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
import com.elvelin.framework.util.ToastUtil;
import com.elvelin.framework.util.UserSessionHelper;
import com.elvelin.framework.util.ImageLoader2;
import com.elvelin.framework.util.GsonUtils;
import com.elvelin.framework.util.SoapClient;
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
 * Acts as the banner's page and touch listener and as a swipe-refresh listener, and onRefresh
 * repeats what the pull handler does.
 */
public class ScoreShopAllFragment extends SuperFragment implements ViewPager.OnPageChangeListener, SwipeRefreshLayout.OnRefreshListener, UnScrollViewPager.OnViewPagerTouchListener {
    private RecyclerView mRecyclerView;
    private LinearLayoutManager mLinearLayoutManager;
    private GridLayoutManager mGridLayoutManager;
    private PtrFrameLayout mPtrFrame;
    private ScoreAdapter shopadapter;
    /**
     * Both values come from whichever layout manager is active in onScrolled; lastVisibleItem
     * triggers load-more and firstVisibleItem restores the position after a layout switch.
     */
    private int firstVisibleItem, lastVisibleItem;
    private View headerView, footerView;
    private UserEntity userEntity;
    /**
     * Used for the page-number maths and the "no more" footer check, while the request sends rows
     * as the literal "10", so the two must be changed together.
     */
    private int pageSize = 10;
    /**
     * Category id for the goods request; it also suffixes the switch broadcast action, so each
     * instance reacts only to switches sent for its own category.
     */
    String parentid;
    /**
     * 多图片轮播
     */
    private UnScrollViewPager mViewPager;
    /**
     * 多图片轮播
     */
    private LinearLayout llyt_dots;
    private AdsenseAdapter adapter;
    private RelativeLayout mPager_parent;
    private LinearLayout Scorebutton_Layout;
    ScoreshoppingFragment scoreshoppingFragment;
    /**
     * Drives banner auto-advance; created in onViewCreated and cancelled in onDestroyView.
     */
    private CountDownTimer bannerTimer;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        scoreshoppingFragment = new ScoreshoppingFragment();
        // An empty or null id falls back to "0", which then reaches both the action name and the
        // goods request.
        parentid = ScoreShoppingActivity.currentId();
        if (TextUtils.isEmpty(parentid)) {
            parentid = "0";
        }
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.selberix.b2bapp.ACTION_SCORE_SEARCH");//商品搜索
        // With parentid "0" the action becomes the base switch action followed by "0".
        filter.addAction("com.selberix.b2bapp.ACTION_SCORE_SWITCH" + parentid);
        // Registered with the activity here and removed in onDestroy; the receiver uses
        // shopadapter and mRecyclerView, which exist only after onViewCreated.
        getActivity().registerReceiver(receiver, filter);
    }

    @Override
    public void onDestroy() {
        // unregisterReceiver throws if the receiver is not registered, so the failure is caught
        // and only printed.
        try {
            getActivity().unregisterReceiver(receiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        // Stops the ticks, which would otherwise keep moving a pager whose view is gone;
        // onViewCreated creates a new timer.
        if (bannerTimer != null) {
            bannerTimer.cancel();
            bannerTimer = null;
        }
        super.onDestroyView();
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
                // Mode 1 clears the list only when the response arrives and completes the pull
                // indicator in getData.
                loadListData(1, parentid);
                new LoadAdvertTask().execute();
                new LoadButtonsTask().execute();//请求九宫格按钮
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // Allows the pull only while the content is scrolled to its top.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }
        });
        ((com.elvelin.framework.common.CustomPtrFrameLayout) mPtrFrame).init(mPtrFrame.getContext());

        mRecyclerView = (RecyclerView) view.findViewById(android.R.id.list);
        mRecyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Loads more only after scrolling stops with the last adapter position visible;
                // the span lookup treats that last position as the full-width footer.
                if (newState == RecyclerView.SCROLL_STATE_IDLE &&
                        lastVisibleItem + 1 == shopadapter.getItemCount()) {
                    loadListData(2, parentid);
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Reads positions from the manager that matches the adapter's mode, since only
                // that one is attached to the list.
                if (shopadapter.isGrid()) {
                    firstVisibleItem = mGridLayoutManager.findFirstVisibleItemPosition();
                    lastVisibleItem = mGridLayoutManager.findLastVisibleItemPosition();
                } else {
                    firstVisibleItem = mLinearLayoutManager.findFirstVisibleItemPosition();
                    lastVisibleItem = mLinearLayoutManager.findLastVisibleItemPosition();
                }
            }
        });

        // Both managers must exist before any layout switch; the list starts with the linear one.
        initLayoutManager();
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mRecyclerView.setLayoutManager(mLinearLayoutManager);

        userEntity = UserSessionHelper.getUser();
        headerView = LayoutInflater.from(getActivity()).inflate(R.layout.activity_scoreshop_header, null);
        footerView = LayoutInflater.from(getActivity()).inflate(R.layout.footerview_new, null);
        // The adapter receives the header and footer views, so header widgets are looked up from
        // headerView and footer state from footerView.
        shopadapter = new ScoreAdapter(getActivity(), userEntity, headerView, footerView);
        shopadapter.setGrid(false);
        mRecyclerView.setAdapter(shopadapter);


        /***************************kongjian***********************/
        Scorebutton_Layout = (LinearLayout) headerView.findViewById(R.id.Scorebutton_Layout);

        //图片轮播
        mViewPager = (UnScrollViewPager) headerView.findViewById(R.id.pager);
        llyt_dots = (LinearLayout) headerView.findViewById(R.id.llyt_dots);
        mPager_parent = (RelativeLayout) headerView.findViewById(R.id.score_pager_parent);
        mViewPager.addOnPageChangeListener(this);
        mViewPager.setOnViewPagerTouchListener(this);

        int screenWidth = AppUtils.getScreenSize()[0];
        // Banner height keeps a 720:290 ratio of screen width, e.g. 720 px wide gives 290 px and
        // 1080 px gives 435 px.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(screenWidth, screenWidth * 290 / 720);
        mPager_parent.setLayoutParams(params);

        adapter = new AdsenseAdapter(getActivity());
        mViewPager.setAdapter(adapter);

        // A Long.MAX_VALUE duration keeps the timer running for the life of the view; every 5000
        // ms it smooth-scrolls one page forward.
        bannerTimer = new CountDownTimer(Long.MAX_VALUE, 5000) {
            @Override
            public void onTick(long l) {
                mViewPager.setCurrentItem(mViewPager.getCurrentItem() + 1, true);
            }

            @Override
            public void onFinish() {
            }
        }.start();
        // Mode 0 shows the blocking progress dialog, which getData or parseButtons hides.
        loadListData(0, parentid);
        new LoadAdvertTask().execute();
        new LoadButtonsTask().execute();
    }

    private void initLayoutManager() {
        mLinearLayoutManager = new LinearLayoutManager(getActivity());
        mLinearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);

        // Two spans, so ordinary goods fill half a row each.
        mGridLayoutManager = new GridLayoutManager(getActivity(), 2);
        mGridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Position 0 and the last position span both columns; with 12 items, positions 0
                // and 11 are full width and 1 to 10 sit two per row.
                return (position == 0 || position + 1 == shopadapter.getItemCount()) ? 2 : 1;
            }
        });
    }

    /**
     * Hides both footer widgets before each load and each result, so only the latest state is
     * visible.
     */
    private void resetView() {
        footerView.findViewById(R.id.more_progressbar).setVisibility(View.INVISIBLE);
        footerView.findViewById(R.id.more_text).setVisibility(View.INVISIBLE);
    }

    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A null intent is ignored before getAction is read.
            if (intent == null) return;
            if (intent.getAction().equals("com.selberix.b2bapp.ACTION_SCORE_SEARCH")) {
                // The stored product URL may be null when the key was never written; it is passed
                // on as is.
                String producturl = AppPreferences.getInstance().getPreferences().getString("produbasecturl", null);
                getActivity().startActivity(new Intent(getActivity(), ScoreShopSearchActivity.class).putExtra("UserEntity", userEntity).putExtra("producturl", producturl).putExtra("parentid", parentid));
            }
            // Swaps the layout manager, then sets the adapter again so items are rebound for the
            // new layout, and scrolls back to the first item that was visible.
            if (intent.getAction().equals("com.selberix.b2bapp.ACTION_SCORE_SWITCH" + parentid)) {
                boolean isGrid = intent.getBooleanExtra("isGrid", false);
                shopadapter.setGrid(isGrid);
                if (isGrid) {
                    mRecyclerView.setLayoutManager(mGridLayoutManager);
                } else {
                    mRecyclerView.setLayoutManager(mLinearLayoutManager);
                }
                mRecyclerView.setAdapter(shopadapter);
                mRecyclerView.scrollToPosition(firstVisibleItem);
            }
        }
    };


    /**
     * 加载商品Task
     */
    LoadGoodsTask task;

    /**
     * Runs one goods page request off the UI thread and passes the raw string to getData on the UI
     * thread.
     */
    public class LoadGoodsTask extends AsyncTask<Object, Object, String> {

        private String tag = getClass().getSimpleName();

        /**
         * Written in doInBackground and read in onPostExecute; AsyncTask orders these calls, so
         * the value is visible.
         */
        private int loadMode;

        @Override
        protected String doInBackground(Object... params) {
            return requestGoods(params);
        }

        @Override
        protected void onPostExecute(String result) {
            handleResponse(result);
        }

        protected String requestGoods(Object... params) {
            // Parameters arrive in the order loadListData passes them: mode, page number, parent
            // id.
            loadMode = (Integer) params[0];//0首次加载，1下拉加载，2上拉加载
            String result = null;
            try {
                // Without a network the result stays null, and getData then clears the list in
                // modes 0 and 1 and shows the "no more" footer.
                if (AppUtils.isNetworkConnected()) {
                    JSONObject jsonToken = new JSONObject();
                    jsonToken.put("goodAction", "get_IntegralGoods");
                    jsonToken.put("seller_id", userEntity.getSeller_id());
                    // Carries the page number computed in loadListData, not an item offset.
                    jsonToken.put("offset", params[1]);
                    jsonToken.put("rows", "10");
                    jsonToken.put("parent_id",params[2]);
                    result = SoapClient.requestSoap(jsonToken.toString(), ApiConstants.getMainShowGoodsMethod, ApiConstants.goodsWebServiceUrl);
                } else {
                    ToastUtil.showToast("亲，没网络哦");
                }

            } catch (Exception e) {
                // Any failure leaves result null and is handled downstream like an empty response.
                e.printStackTrace();
            }
            return result;
        }

        protected void handleResponse(String result) {
            try {
                // A parsing or view error in getData is caught here, so the task ends without
                // crashing.
                getData(loadMode, result);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 加载商品
     */
    public void loadListData(int loadMode, String parentId) {
        // A running task is cancelled, so its onPostExecute never runs; for modes other than 1 the
        // pull indicator it may own is completed here, because getData will not do it.
        if (task != null) {
            if (loadMode != 1) {
                mPtrFrame.refreshComplete();
            }
            task.cancel(true);
        }

        resetView();
        // Mode 0 shows the dialog, mode 2 shows the footer spinner, and mode 1 relies on the pull
        // header.
        if (loadMode == 0) {
            showProgressDialog(R.string.loading);
        } else if (loadMode == 2) {
            footerView.findViewById(R.id.more_progressbar).setVisibility(View.VISIBLE);
        }
        int pageNo = 1;
        if (loadMode == 2) {
            int size = shopadapter.getList().size();
            // Next page after the items already held: 20 items give page 3, 25 items give page 4,
            // and 0 items give page 1.
            pageNo = (size % pageSize > 0 ? size / pageSize + 2 : size / pageSize + 1);
        }
        task = new LoadGoodsTask();
        // Arguments match the order requestGoods reads them in.
        task.execute(loadMode, pageNo,parentId);
    }

    /**
     * Applies one goods response on the UI thread according to the mode that requested it.
     */
    private void getData(int loadMode, String result) {
        hideProgressDialog();
        resetView();
        // Only a pull refresh closes the pull header here; other modes never opened it.
        if (loadMode == 1) mPtrFrame.refreshComplete();
        ScoreShopGoodsEntityResponse response = GsonUtils.fromJson3(result, ScoreShopGoodsEntityResponse.class);
        // Clearing happens before the response is checked, so a failed first load or refresh
        // leaves the list empty.
        if (loadMode == 0 || loadMode == 1) {
            shopadapter.getList().clear();
        }
        // "0000" is the only code treated as success; anything else, including a null response,
        // shows the data error toast.
        if (response != null && !TextUtils.isEmpty(response.Code) && response.Code.equals("0000")) {//正常的情况下
            if (response.Data != null && response.Data != null)
                shopadapter.getList().addAll(response.Data);
        } else {
            showToast(R.string.data_error);//解析失败的错误――》展示给用户
        }
        shopadapter.notifyDataSetChanged();
        resetListView();
        // An empty or missing page, including the end of a load-more, switches the footer to "no
        // more" and stops its spinner.
        if (response == null || response.Data == null || response.Data.size() == 0) {
            footerView.findViewById(R.id.more_text).setVisibility(View.VISIBLE);
            footerView.findViewById(R.id.more_progressbar).setVisibility(View.INVISIBLE);
            ((TextView) footerView.findViewById(R.id.more_text)).setText(R.string.footerview_nomore);
        }
    }


    /**
     * Fewer total items than one page means no later page exists, e.g. 7 items after the first
     * load show "no more".
     */
    private void resetListView() {
        if (shopadapter.getList().size() == 0) {
            footerView.findViewById(R.id.more_text).setVisibility(View.VISIBLE);
            ((TextView) footerView.findViewById(R.id.more_text)).setText(R.string.footerview_nomore);
        } else if (shopadapter.getList().size() < pageSize) {
            footerView.findViewById(R.id.more_text).setVisibility(View.VISIBLE);
            ((TextView) footerView.findViewById(R.id.more_text)).setText(R.string.footerview_nomore);
        }
    }

    /**
     * 添加 dots（多图片轮播）
     */
    private void addDotsView(List<AdvertEntity> responses) {
        // Adds one dot per advert, all enabled, then disables the first to mark the current page;
        // an empty list makes getChildAt(0) null, and that exception is caught below.
        try {
            llyt_dots.removeAllViews();
            for (int i = 0; i < responses.size(); i++) {
                ImageView Imgv = (ImageView) getActivity().getLayoutInflater().inflate(R.layout.adsense_dot_item, null);
                Imgv.setEnabled(true);
                llyt_dots.addView(Imgv);
            }
            llyt_dots.getChildAt(0).setEnabled(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same three requests as a pull gesture.
     */
    @Override
    public void onRefresh() {
        loadListData(1, parentid);
        new LoadAdvertTask().execute();
        new LoadButtonsTask().execute();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    /**
     * Maps the pager position onto a dot with a modulo, e.g. 4 adverts and position 6 mark dot 2;
     * the empty check comes first so the modulo never divides by zero.
     */
    @Override
    public void onPageSelected(int position) {
        try {
            if (adapter.getList().size() == 0)
                return;
            int index = position % (adapter.getList().size());
            for (int i = 0; i < llyt_dots.getChildCount(); i++) {
                llyt_dots.getChildAt(i).setEnabled(true);
            }
            llyt_dots.getChildAt(index).setEnabled(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    /**
     * The pager reports whether it is being touched, and the flag is forwarded to
     * enableSwipeRefresh.
     */
    @Override
    public void onTouch(boolean enable) {
        enableSwipeRefresh(enable);
    }

    private void enableSwipeRefresh(boolean enable) {
    }


    /**
     * Fetches banner adverts for position id "2" and loads them into the banner adapter.
     */
    public class LoadAdvertTask extends AsyncTask<String, String, String> {
        private String result = null;


        @Override
        protected String doInBackground(String... params) {
            return requestAdverts(params);
        }

        @Override
        protected void onPostExecute(String aVoid) {
            handleResponse(aVoid);
        }

        protected String requestAdverts(String... params) {
            try {
                JSONObject jsonToken = new JSONObject();
                jsonToken.put("addressAction", "get_advertising");
                jsonToken.put("seller_id", userEntity.getSeller_id());
                jsonToken.put("position_id", "2");
                // A JSON error leaves result null, which parseAdverts turns into an early return.
                result = SoapClient.requestSoap(jsonToken.toString(), ApiConstants.mainAddressMethod, ApiConstants.addressServiceUrl);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return result;
        }

        protected void handleResponse(String result) {
            try {
                parseAdverts(result);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Returns early on a null response, a non-"0000" code or empty data, leaving the banner as
         * it was; a null Code or Data throws and is caught in handleResponse.
         */
        private void parseAdverts(String result) {
            MyAdvertEntityResponse response = GsonUtils.fromJson3(result, MyAdvertEntityResponse.class);
            if (response == null) {
                return;
            }
            if (!(response.Code).equals("0000")) {
                return;
            }
            if (response.Data.size() == 0) {
                return;
            }
            // The banner parent is made visible only once adverts exist.
            mPager_parent.setVisibility(View.VISIBLE);
            adapter.getList().clear();
            adapter.getList().addAll(response.Data);
            adapter.notifyDataSetChanged();
            addDotsView(response.Data);
        }
    }

    /**
     * Fetches the shortcut buttons for location "1" and rebuilds the button row in the header.
     */
    public class LoadButtonsTask extends AsyncTask<Object, Object, String> {

        private String result = null;

        @Override
        protected String doInBackground(Object... params) {
            return requestButtons(params);
        }

        @Override
        protected void onPostExecute(String result) {
            handleResponse(result);
        }

        protected String requestButtons(Object... params) {
            try {
                JSONObject jsonToken = new JSONObject();
                jsonToken.put("addressAction", "get_diy_button");
                jsonToken.put("seller_id", userEntity.getSeller_id());
                jsonToken.put("location", "1");
                result = SoapClient.requestSoap(jsonToken.toString(), ApiConstants.mainAddressMethod, ApiConstants.addressServiceUrl);

            } catch (JSONException e) {
                e.printStackTrace();
            }

            return result;
        }

        protected void handleResponse(String result) {
            try {
                parseButtons(result);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        private void parseButtons(String result) {
            // Also hides the progress dialog, so it closes as soon as either the goods or the
            // buttons response arrives.
            hideProgressDialog();
            ScoreShopButtonEntityResponse response = GsonUtils.fromJson3(result, ScoreShopButtonEntityResponse.class);
            if (response != null && !TextUtils.isEmpty(response.Code) && response.Code.equals("0000")) {//正常的情况下
                if (response.Data != null && response.Data != null) {
                    // Old buttons are removed first, so repeated refreshes do not duplicate them.
                    Scorebutton_Layout.removeAllViews();
                    for (int i = 0; i < response.Data.size(); i++) {
                        final ScoreShopButtonEntry entry = response.Data.get(i);
                        View buttonView = getActivity().getLayoutInflater().inflate(R.layout.activity_scoreshop_button_guidview, null);
                        // Width 0 with weight 1 gives every button an equal share of the row.
                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1);
                        buttonView.setLayoutParams(params);
                        SimpleDraweeView draweeView = (SimpleDraweeView) buttonView.findViewById(R.id.scoreshop_but_img);
                        // Loads the button icon into the drawee at 40 by 40.
                        ImageLoader2.loadImage(draweeView, entry.img, 40, 40, true);
                        TextView advert_but_text = (TextView) buttonView.findViewById(R.id.scoreshop_but_text);
                        advert_but_text.setText(entry.name);
                        buttonView.findViewById(R.id.scoreshop_but_linear).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Types 1 to 4 each open a different screen; any other type does
                                // nothing on click.
                                switch (entry.type) {
                                    case 1:
                                        Intent intent = new Intent(getActivity(), TaskActivity.class);//赚取积分
                                        getActivity().startActivity(intent);
                                        break;
                                    case 2:
                                        Intent intent2 = new Intent(getActivity(), ScoreShopActivity.class);
                                        intent2.putExtra("UserEntity", userEntity);
                                        getActivity().startActivity(intent2);
                                        break;
                                    case 3:
                                        Intent intent3 = new Intent(getActivity(), LotteryDrawActivity.class);//积分抽奖
                                        intent3.putExtra("UserEntity", userEntity);
                                        getActivity().startActivity(intent3);
                                        break;
                                    case 4:
                                        Intent intent4 = new Intent(getActivity(), ScoreShopCouponListAcitivity.class);//优惠券
                                        intent4.putExtra("UserEntity", userEntity);
                                        getActivity().startActivity(intent4);
                                        break;
                                }

                            }
                        });
                        Scorebutton_Layout.addView(buttonView);
                    }
                }
            } else {
                // Shown for a null response or a non-"0000" code; the existing buttons stay in
                // place.
                showToast(R.string.data_error);//解析失败的错误――》展示给用户
            }
        }
    }
}
