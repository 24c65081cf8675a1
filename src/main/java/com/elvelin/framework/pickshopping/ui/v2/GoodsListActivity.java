/*
 * Displays a paged, pull-to-refresh list of goods fetched from a web service, with sort tabs, a
 * side drawer of filter options plus a price range, and a toggle between list and two-column grid
 * layouts. onCreate wires the views, requests the filter options, then calls loadListData(0,
 * false). loadListData resets or advances the paging state according to the event and calls
 * getGoodsListAll, whose callback appends results to the adapter and updates the empty header and
 * the footer. When the server result leaves the list empty, isEmpty becomes true and later refresh
 * or load-more calls take the recommendation path instead, which reads a shared MediatorLiveData.
 * Sort tab clicks and filter confirmation all go through loadListData(1, false), which clears the
 * list and starts again from page 1.
 */
package com.elvelin.framework.pickshopping.ui.v2;

import android.arch.lifecycle.MediatorLiveData;
import android.arch.lifecycle.Observer;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.elvelin.framework.api.ApiConstants;
import com.elvelin.framework.base.SuperActivity;
import com.elvelin.framework.http.response.GuessLikeResponse;
import com.elvelin.framework.http.response.entity.GuessLikeEntity;
import com.elvelin.framework.index.model.GoodsSection;
import com.elvelin.framework.index.model.GuessLikeItem;
import com.elvelin.framework.main.view_holder.ProportionalImageController;
import com.elvelin.framework.myself.activity.entiy.UserEntity;
import com.elvelin.framework.pickshopping.ui.SearchActivity;
import com.elvelin.framework.pickshopping.ui.v2.adapter.GoodsListGridAdapter;
import com.elvelin.framework.pickshopping.ui.v2.entity.FilterEntity;
import com.elvelin.framework.pickshopping.ui.v2.entity.GoodsEntity;
import com.elvelin.framework.pickshopping.ui.v2.entity.ImgEntity;
import com.elvelin.framework.pickshopping.ui.v2.response.FilterResponse;
import com.elvelin.framework.repository.bean.response.GoodsResponse;
import com.elvelin.framework.util.AppUtils;
import com.elvelin.framework.util.AsyncHttpUtils;
import com.elvelin.framework.util.GsonUtils;
import com.elvelin.framework.util.ImageLoader2;
import com.elvelin.framework.util.StringUtils;
import com.elvelin.framework.util.UserSessionHelper;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.reflect.TypeToken;
import com.nineoldandroids.animation.ObjectAnimator;
import com.selberix.b2bapp.GlobalData;
import com.selberix.b2bapp.MaisidiApplication;
import com.selberix.b2bapp.R;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * A single onClick handles the toolbar back, search and layout icons, the three sort tabs, the
 * filter tab and the drawer's reset and confirm buttons, all dispatched by view id.
 */
public class GoodsListActivity extends SuperActivity implements View.OnClickListener {
    /**
     * Set in the goods callback to whether the adapter list is empty after a response; refresh and
     * load-more pass it to loadListData, so once true they use the recommendation path instead of
     * the server query.
     */
    boolean isEmpty;
    /**
     * Read without a hasExtra check, so it is null when the extra is absent; it is also handed to
     * the adapter and used as the third query selector in getGoodsListAll.
     */
    String vendor_id;
    private PtrFrameLayout mPtrFrame;
    private GoodsListGridAdapter adapter;
    private RecyclerView mRecyclerView;
    private GridLayoutManager mGridLayoutManager;
    private LinearLayoutManager mLinearLayoutManager;

    private UserEntity userEntity;

    private LinearLayout header_complex, header_sales, header_price, header_filter;
    private ImageView header_complex_icon, header_sales_icon, header_price_icon, header_filter_icon;
    private TextView header_complex_txt, header_sales_txt, header_price_txt, header_filter_txt;
    private PopupWindow popupWindow;
    private LinearLayout emptyViewContainer;
    public TextView searchTv;
    private View line1, line2, line3;
    private int sort = 0;// 0综合 1销量 3、4价格 7新品 8特价
    private int offset = 1;// 加载页数
    private boolean isLoading;//防止多次加载
    /**
     * Set true when a page comes back empty, or by a first load on the recommendation path; while
     * true the scroll listener never asks for another page. Events 0 (goods path) and 1 reset it
     * to false.
     */
    private boolean hasNoMoreData;

    private String brand_id;

    private GridLayout filter_grid;
    private DrawerLayout drawer;
    /**
     * Filter options from getScreenList, holding the applied state in each entity's checked flag;
     * null until that request succeeds with at least one item.
     */
    private List<FilterEntity> filterList;
    private EditText filter_min, filter_max;

    /**
     * Applied price bounds, copied from the drawer fields only on confirm; an empty or null value
     * leaves the bound out of the request.
     */
    private String max_price;
    private String min_price;
    private View clear;
    private LinearLayout layout_top;
    private float density;
    private int topHeight;
    private String brand_type_id;
    /**
     * Pending checkbox state per filter Id, written by the drawer checkboxes and reset; it is
     * copied into filterList's checked flags only on confirm.
     */
    private Map<String, Boolean> selectMap;
    private String name;
    private int search_type;
    private String goods_id;

    public GlobalData globalData;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_goods_list);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        final ActionBar actionBar = getSupportActionBar();
        actionBar.show();
        // 自定义标题栏
        ActionBar.LayoutParams layoutParams = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT,
                ActionBar.LayoutParams.MATCH_PARENT, Gravity.CENTER);
        View mCustomActionBar = getLayoutInflater().inflate(R.layout.actionbar_view_base, null);
        actionBar.setCustomView(mCustomActionBar, layoutParams);
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        findViewById(R.id.actionbar_back).setOnClickListener(this);
        findViewById(R.id.search_layout).setOnClickListener(this);
        searchTv = (TextView) findViewById(R.id.option_search);
        searchTv.setText(R.string.goods_list_title);
        findViewById(R.id.option_icon).setVisibility(View.VISIBLE);
        ((ImageView) findViewById(R.id.option_icon)).setImageResource(R.drawable.yng_product_net);
        findViewById(R.id.option_icon).setOnClickListener(this);

        mPtrFrame = (PtrFrameLayout) findViewById(R.id.swipe_refresh_widget);
        // Pull-to-refresh only reloads; checkCanDoRefresh lets the gesture start only when the
        // content is scrolled to its top.
        mPtrFrame.setPtrHandler(new PtrHandler() {
            @Override
            public void onRefreshBegin(final PtrFrameLayout frame) {
                // The pull header is retracted at once and loadListData(1, ...) shows a progress
                // dialog instead, so a refresh request dropped by the isLoading guard leaves
                // nothing pending.
                mPtrFrame.refreshComplete();
                loadListData(1,isEmpty);
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, final View content, View header) {
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }

        });
        ((com.elvelin.framework.common.CustomPtrFrameLayout) mPtrFrame).init(mPtrFrame.getContext());
        mRecyclerView = (RecyclerView) findViewById(android.R.id.list);
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            int scrollY = 0;

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Load-more is checked only when scrolling stops, not on every scroll step.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    int lastVisibleItemPosition;
                    // The grid flag on the adapter is kept in step with the active layout manager
                    // by change(), so the matching manager is asked for positions.
                    if (adapter.isGrid()) {
                        lastVisibleItemPosition = mGridLayoutManager.findLastVisibleItemPosition();
                    } else {
                        lastVisibleItemPosition = mLinearLayoutManager.findLastVisibleItemPosition();
                    }
                    // Loads the next page only when the final adapter position is visible; with an
                    // item count of 11, a last visible position of 10 gives 10 + 1 == 11 and
                    // triggers it, while a request in flight or a known end of data blocks it.
                    if (!isLoading && lastVisibleItemPosition + 1 == adapter.getItemCount() && !hasNoMoreData) {
                        loadListData(2,isEmpty);
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }

            private void up() {
                if (!((Boolean) layout_top.getTag())) {
                    return;
                }
                layout_top.setTag(false);
                ObjectAnimator translationY = ObjectAnimator.ofFloat(layout_top, "translationY", 0, -topHeight);
                translationY.setDuration(300);
                translationY.setInterpolator(new LinearInterpolator());
                translationY.start();
            }

            private void down() {
                if ((Boolean) layout_top.getTag()) {
                    return;
                }
                layout_top.setTag(true);
                ObjectAnimator translationY = ObjectAnimator.ofFloat(layout_top, "translationY", -topHeight, 0);
                translationY.setDuration(300);
                translationY.setInterpolator(new LinearInterpolator());
                translationY.start();
            }
        });

        // Missing extras leave brand_id, brand_type_id, goods_id and name null and search_type 0;
        // getGoodsListAll picks the query selector from the first of these that is non-empty.
        Intent intent = getIntent();
        brand_id = intent.hasExtra("brand_id") ? getIntent().getStringExtra("brand_id") : null;
        brand_type_id = intent.hasExtra("brand_type_id") ? getIntent().getStringExtra("brand_type_id") : null;
        vendor_id = getIntent().getStringExtra("vendor_id");
        goods_id = intent.hasExtra("goods_id") ? getIntent().getStringExtra("goods_id") : null;
        name = intent.hasExtra("name") ? intent.getStringExtra("name") : null;
        search_type = intent.hasExtra("search_type") ? intent.getIntExtra("search_type", 0) : 0;

        // 适配LayoutManager
        initLayoutManager();
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mRecyclerView.setLayoutManager(mLinearLayoutManager);

        // The span lookup and scroll listener created earlier read the adapter field only when
        // they run, which happens after it is assigned here.
        adapter = new GoodsListGridAdapter(this,vendor_id);
        // The footer shows either a progress bar or a text line; setFooterState switches between
        // them and hides it when the items do not fill the screen.
        View footview = getLayoutInflater().inflate(R.layout.footerview_new, null);
        ((TextView) footview.findViewById(R.id.more_text)).setText(R.string.footerview_nomore);
        adapter.addFooterView(footview);

        findViewById(R.id.header_complex).setVisibility(View.GONE);
        // Container shown as the adapter header only while the list is empty; it holds the empty
        // message and, added below, a hidden title image that the recommendation path fills.
        emptyViewContainer = new LinearLayout(this);
        emptyViewContainer.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT));
        emptyViewContainer.setOrientation(LinearLayout.VERTICAL);

        getLayoutInflater().inflate(R.layout.empty_view2, emptyViewContainer, true);
        final View emptyView = emptyViewContainer.findViewById(R.id.empty);
        ((TextView) emptyView.findViewById(android.support.v4.R.id.info)).setText("无搜索结果");
        // Posted because the RecyclerView has no height until it is laid out; the empty view is
        // then stretched to the list's full height.
        mRecyclerView.post(new Runnable() {
            @Override
            public void run() {
                ViewGroup.LayoutParams lp = emptyView.getLayoutParams();
                lp.height = mRecyclerView.getHeight();
                emptyView.setLayoutParams(lp);
            }
        });
        mRecyclerView.setAdapter(adapter);

        // The user must be read before getScreenList and loadListData below, as both requests send
        // its seller id.
        userEntity = UserSessionHelper.getUser();
        line1 = findViewById(android.support.v4.R.id.line1);
        line2 = findViewById(R.id.line2);
        line3 = findViewById(android.support.v4.R.id.line3);

        clear = findViewById(R.id.clear);
        // Clearing only empties the displayed search text and hides the button; the current list
        // is not reloaded.
        clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clear.setVisibility(View.GONE);
                searchTv.setText("");
            }
        });
        // A keyword passed by the caller is shown in the search bar, and with the clear button, so
        // it can be edited through SearchActivity.
        if (!TextUtils.isEmpty(name)) {
            clear.setVisibility(View.VISIBLE);
            searchTv.setText(name);
        }
        drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        // The grid is rebuilt from the applied filter state on both open and close, so checkbox
        // changes that were never confirmed are not kept in the views.
        drawer.addDrawerListener(new DrawerLayout.SimpleDrawerListener() {
            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
                showFilterData();
            }

            @Override
            public void onDrawerClosed(View drawerView) {
                super.onDrawerClosed(drawerView);
                showFilterData();
            }
        });
        findViewById(R.id.reset).setOnClickListener(this);
        findViewById(R.id.confirm).setOnClickListener(this);
        filter_grid = (GridLayout) findViewById(R.id.filter_grid);
        filter_min = (EditText) findViewById(R.id.filter_min);
        filter_max = (EditText) findViewById(R.id.filter_max);

        layout_top = (LinearLayout) findViewById(R.id.layout_top);
        layout_top.setTag(true);
        topHeight = (int) (AppUtils.getScreenDensity() * 82);

        findViewById(R.id.header_complex).setVisibility(View.VISIBLE);
        header_complex = (LinearLayout) findViewById(R.id.header_complex);
        header_sales = (LinearLayout) findViewById(R.id.header_sales);
        header_price = (LinearLayout) findViewById(R.id.header_price);
        header_filter = (LinearLayout) findViewById(R.id.header_filter);

        header_complex_txt = (TextView) findViewById(R.id.header_complex_txt);
        header_sales_txt = (TextView) findViewById(R.id.header_sales_txt);
        header_price_txt = (TextView) findViewById(R.id.header_price_txt);
        header_filter_txt = (TextView) findViewById(R.id.header_filter_txt);

        header_complex_icon = (ImageView) findViewById(R.id.header_complex_icon);
        header_sales_icon = (ImageView) findViewById(R.id.header_sales_icon);
        header_price_icon = (ImageView) findViewById(R.id.header_price_icon);
        header_filter_icon = (ImageView) findViewById(R.id.header_filter_icon);

        header_complex.setOnClickListener(this);
        header_sales.setOnClickListener(this);
        header_price.setOnClickListener(this);

        // Exactly one of the complex, sales and price tabs carries a true tag, marking the active
        // sort; the onClick branches keep this when switching tabs.
        header_complex.setTag(true);
        header_sales.setTag(false);
        header_price.setTag(false);
        header_filter.setTag(false);
        // Index of the option last chosen in the complex-sort popup: 0, 1 or 2, mapped to sort 0,
        // 7 or 8.
        header_complex_txt.setTag(0);

        globalData = MaisidiApplication.getGlobalData();

        // The id lets both recommendation loaders find this image inside emptyViewContainer with
        // findViewById.
        SimpleDraweeView title = new SimpleDraweeView(this);
        title.setId(R.id.titleImage);
        title.setVisibility(View.GONE);
        emptyViewContainer.addView(title, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        // The two requests run independently; the first goods query goes out with no filter
        // applied, because filterList is still null here.
        getScreenList();// 获取筛选数据
        loadListData(0,isEmpty);
    }

    /**
     * Both managers are built once and swapped by change(); the grid manager uses two columns.
     */
    private void initLayoutManager() {
        mLinearLayoutManager = new LinearLayoutManager(this);
        mLinearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);

        mGridLayoutManager = new GridLayoutManager(this, 2);
        mGridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Returns a full-row span of 2 for position 0 when a header exists, and for the
                // final position when a header or footer exists; every other item takes one
                // column. With a footer and 10 goods, position 0 and the last position each span
                // both columns in the footer-only case only at the end.
                if ((adapter.getHeaderView() != null && position == 0) ||
                        (adapter.getHeaderView() != null && adapter.getFooterView() == null && position + 1 == adapter.getItemCount()) ||
                        (adapter.getHeaderView() == null && adapter.getFooterView() != null && position + 1 == adapter.getItemCount()) ||
                        (adapter.getHeaderView() != null && adapter.getFooterView() != null && position + 1 == adapter.getItemCount())) {
                    return 2;
                } else {
                    return 1;
                }
            }
        });
    }

    /**
     * Requests the filter options once; on failure or an empty result, the filter tab gets no
     * click listener and stays inert.
     */
    private void getScreenList() {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("goodAction", "get_screen_list");
            jsonObject.put("user_id", userEntity.getSeller_id());
            AsyncHttpUtils.postXml(jsonObject.toString(), ApiConstants.getMainShowGoodsMethod, ApiConstants.goodsWebServiceUrl, new AsyncHttpUtils.OnResponseListener() {
                @Override
                public void onResponse(int stateCode, String responseString, Throwable error) {
                    FilterResponse filterResponse = GsonUtils.fromJson3(responseString, FilterResponse.class);
                    // Success is a non-empty Code equal to "0000"; a parse failure that returns
                    // null falls through both branches without effect.
                    if (filterResponse != null && !TextUtils.isEmpty(filterResponse.Code) && filterResponse.Code.equals("0000")) {
                        if (filterResponse.Data == null || filterResponse.Data.size() == 0) {
                            return;
                        }
                        // The filter tab is made clickable only here, so the drawer can only be
                        // opened once options exist.
                        header_filter.setOnClickListener(GoodsListActivity.this);
                        filterList = filterResponse.Data;
                        // Every option starts unselected, so the Boolean looked up on confirm is
                        // present for each Id.
                        selectMap = new HashMap<>();
                        for (FilterEntity entity : filterList) {
                            selectMap.put(entity.Id, false);
                        }
                    } else if (filterResponse != null && !TextUtils.isEmpty(filterResponse.Message)) {
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * @param event 0页面开始加载所有数据刷新 1下拉刷新 2上拉加载更多
     */
    private void loadListData(int event,boolean guess) {
        // While a goods request is in flight, any new load is dropped and the refresh indicator
        // retracted; the recommendation path does not set isLoading.
        if (isLoading) {
            mPtrFrame.refreshComplete();
            return;
        }
        // First load: on the goods path paging restarts at 1 and more data is allowed, and the
        // footer is hidden until results arrive.
        if (event == 0) {
            showProgressDialog(R.string.loading);
            if (guess){
                guessOffset = 1;
                hasNoMoreData = true;
            } else {
                offset = 1;
                hasNoMoreData = false;
            }
            setFooterState(false, false);
        }
        // Refresh empties the list before refetching, so results replace rather than append to
        // what was shown.
        if (event == 1) {
            adapter.getList().clear();
            adapter.notifyDataSetChanged();
            setFooterState(false, false);
            showProgressDialog(R.string.loading);
            if (guess) guessOffset = 1;
            else offset = 1;
            hasNoMoreData = false;
        }
        // On the goods path the footer shows its progress bar and the page number advances before
        // the request, since getGoodsListAll reads offset; the callback steps it back if the page
        // fails or is empty.
        if (event == 2) {
            if (guess) setFooterState(false, false);
            else {
                setFooterState(true, true);
                offset++;
            }
        }
        // The recommendation path fetches on the first load (event 0) and on refresh (event 1),
        // which has cleared the list. Event 0 also sets hasNoMoreData to true, so the scroll
        // listener never asks for a second page. Load-more here just closes the dialog.
        if (guess){
            if (event == 0 || event == 1){
                getGuessListAll();
            }
            hideProgressDialog();
        } else {
            getGoodsListAll(event);
        }
    }

    /**
     * Each call registers a one-shot observer, so the recommendation items are appended once per
     * first load or refresh.
     */
    private void getGuessListAll(){
        MediatorLiveData<GoodsSection> recommendation = MaisidiApplication.getGlobalData().getRecommendation();
        // Observing with the activity as lifecycle owner means values arrive only while it is
        // active; a value already held by the LiveData is delivered when the observer becomes
        // active.
        recommendation.observe(this, new Observer<GoodsSection>() {
            @Override
            public void onChanged(@Nullable GoodsSection goodsSection) {
                handleSection(goodsSection);
            }

            public void handleSection(@Nullable GoodsSection goodsSection){
                // A null value is skipped without removing the observer, so it keeps waiting for
                // real data.
                if (goodsSection == null)
                    return;
                // Removing itself on the first non-null value keeps later updates of the shared
                // LiveData from appending duplicates to the list.
                recommendation.removeObserver(this);
                SimpleDraweeView title = (SimpleDraweeView) emptyViewContainer.findViewById(R.id.titleImage);
                if (TextUtils.isEmpty(goodsSection.title)) {
                    title.setVisibility(View.GONE);
                } else {
                    title.setVisibility(View.VISIBLE);
                    ImageLoader2.loadImage(title, goodsSection.title, new ProportionalImageController(title));
                }
                // Each recommended item is wrapped as a GoodsEntity so the same adapter can show
                // it; a null goods list leaves the list unchanged.
                if (goodsSection.goods != null){
                    List<GoodsEntity> goodsList = new ArrayList<>(goodsSection.goods.size());
                    for (GuessLikeItem guessLikeItem : goodsSection.goods ){
                        goodsList.add(new GoodsEntity(guessLikeItem));
                    }
                    adapter.getList().addAll(goodsList);
                    adapter.notifyDataSetChanged();
                }
            }
        });
    }

    /**
     * Decides footer visibility and content; the isLoading used inside is this method's argument,
     * not the field.
     */
    private void setFooterState(final boolean isShow, final boolean isLoading) {
        // Posted so the measurements below use the layout that follows the latest adapter change.
        getWindow().getDecorView().post(new Runnable() {
            @Override
            public void run() {
                final View view = adapter.getFooterView();
                View progressbar = view.findViewById(R.id.more_progressbar);
                TextView text = (TextView) view.findViewById(R.id.more_text);

                int childCount = mRecyclerView.getChildCount();
                int sumHeight = 0;
                // Adds up the heights of all attached children except the last; with three
                // children of 200 px before it and a list 1000 px tall, 600 < 1000 and the footer
                // is hidden.
                for (int i = 0; i < childCount - 1; i++) {
                    sumHeight += mRecyclerView.getChildAt(i).getHeight();
                }
                // Equal heights count as filling, so the footer appears once the items reach the
                // list's full height.
                boolean isFillScreen = sumHeight < mRecyclerView.getHeight() ? false : true;

                // The footer appears only when asked for and the items fill the screen; it then
                // shows the progress bar while loading, otherwise a "no more" or "more" text
                // chosen by hasNoMoreData.
                if (isFillScreen && isShow) {
                    if (isLoading) {
                        view.setVisibility(View.VISIBLE);
                        progressbar.setVisibility(View.VISIBLE);
                        text.setVisibility(View.INVISIBLE);
                    } else {
                        if (hasNoMoreData) {
                            view.setVisibility(View.VISIBLE);
                            progressbar.setVisibility(View.INVISIBLE);
                            text.setVisibility(View.VISIBLE);
                            text.setText(R.string.footerview_nomore);
                        } else {
                            view.setVisibility(View.VISIBLE);
                            progressbar.setVisibility(View.INVISIBLE);
                            text.setVisibility(View.VISIBLE);
                            text.setText(R.string.footerview_more);
                        }
                    }
                } else {
                    view.setVisibility(View.GONE);
                    progressbar.setVisibility(View.INVISIBLE);
                    text.setVisibility(View.INVISIBLE);
                }
            }
        });
    }

    /**
     * Builds and posts the goods query from the current sort, page, selector, filters and price
     * range; its callback is the only place the goods path appends to the list.
     */
    private void getGoodsListAll(final int event) {
        try {
            // Set before the request so the scroll listener and loadListData guard cannot start a
            // second request for the same page.
            isLoading = true;
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("goodAction", "get_goods_list_all");
            jsonObject.put("seller_id", userEntity.getSeller_id());

            jsonObject.put("sort", sort);
            // offset is a 1-based page number with 10 rows per page, so page 2 asks for items 11
            // to 20.
            jsonObject.put("offset", offset);
            jsonObject.put("rows", 10);

            // Only one selector is sent, chosen in this priority order; when none is set the name
            // extra is sent as a keyword.
            if (!TextUtils.isEmpty(brand_id)) {
                jsonObject.put("brand_id", brand_id);
            } else if (!TextUtils.isEmpty(brand_type_id)) {
                jsonObject.put("brand_type_id", brand_type_id);
            } else if (!StringUtils.isEmpty(vendor_id)) {
                jsonObject.put("vendor_id", vendor_id);
            } else if (!TextUtils.isEmpty(goods_id)) {
                jsonObject.put("goods_id", goods_id);
            } else {
                jsonObject.put("keyword", name);
            }
            jsonObject.put("search_type", search_type);

            // Checked filter Ids are joined with commas; nothing is sent when none is checked.
            if (filterList != null && filterList.size() > 0) {
                StringBuffer screen_id = new StringBuffer();
                for (FilterEntity entity : filterList) {
                    if (entity.checked) {
                        screen_id.append(entity.Id);
                        screen_id.append(",");
                    }
                }
                // Drops the trailing comma, so Ids 3 and 7 give "3,7," and then "3,7".
                if (screen_id.length() > 0) {
                    jsonObject.put("screen_id", screen_id.replace(screen_id.length() - 1, screen_id.length(), "").toString());
                }
            }
            // The price bounds are sent as the trimmed text typed in the drawer and confirmed.
            if (!TextUtils.isEmpty(min_price)) {
                jsonObject.put("min_price", min_price);
            }
            if (!TextUtils.isEmpty(max_price)) {
                jsonObject.put("max_price", max_price);
            }

            AsyncHttpUtils.postXml(jsonObject.toString(), ApiConstants.getMainShowGoodsMethod, ApiConstants.goodsWebServiceUrl, new AsyncHttpUtils.OnResponseListener() {
                @Override
                public void onResponse(int stateCode, String responseString, Throwable error) {
                    // Cleared first so that the fallback call to loadListData further down is not
                    // turned away by its guard.
                    isLoading = false;
                    // Only the first load and refresh opened a progress dialog; refresh also ends
                    // the pull-to-refresh state.
                    if (event == 0) {
                        hideProgressDialog();
                    }
                    if (event == 1) {
                        hideProgressDialog();
                        mPtrFrame.refreshComplete();
                    }
                    GoodsResponse goodsResponse = GsonUtils.fromJson3(responseString, GoodsResponse.class);
                    if (goodsResponse != null && !TextUtils.isEmpty(goodsResponse.Code) && goodsResponse.Code.equals("0000")) {
                        // An empty page marks the end of data; for load-more the page number
                        // returns to the last loaded page, so a page 2 that comes back empty
                        // leaves offset at 1.
                        if (goodsResponse.Data == null || goodsResponse.Data.size() == 0) {
                            if (event == 2) {
                                offset--;
                            }
                            hasNoMoreData = true;
                        } else {
                            // Each entity's image list arrives as a JSON string and is parsed into
                            // imgs before the adapter shows it.
                            for (GoodsEntity entity : goodsResponse.Data) {
                                if (!TextUtils.isEmpty(entity.img_str)) {
                                    List<ImgEntity> list = GsonUtils.fromJson2(entity.img_str, new TypeToken<List<ImgEntity>>() {
                                    }.getType());
                                    entity.imgs = list;
                                }
                            }
                            adapter.getList().addAll(goodsResponse.Data);
                            adapter.notifyDataSetChanged();
                        }
                        // Checked on the whole adapter list, so a later empty page after earlier
                        // results does not count as empty.
                        isEmpty = adapter.getList() == null || adapter.getList().size() == 0;
                        showEmptyView(isEmpty);
                        // An empty result switches to recommendations through a first-load call on
                        // the guess path, with the empty header already in place.
                        if (isEmpty){
                            loadListData(0,isEmpty);
                        }
                        // The footer is never shown over an empty list; otherwise setFooterState
                        // decides from screen fill and hasNoMoreData.
                        setFooterState(!isEmpty, false);
                    } else if (goodsResponse != null && !TextUtils.isEmpty(goodsResponse.Message)) {
                        // On an error response or unparsable body the list is left as it was and
                        // only a load-more request gives back its page number.
                        if (event == 2) {
                            offset--;
                        }
                    } else {
                        if (event == 2) {
                            offset--;
                        }
                    }
                }
            });
        } catch (Exception e) {
            isLoading = false;
            e.printStackTrace();
        }
    }

    private int guessOffset = 1;
    /**
     * @param event 0页面开始加载所有数据刷新 1下拉刷新 2上拉加载更多
     */
    private void getGuessListAll(final int event) {
        try {
            isLoading = true;
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("ActionName", "get_guess_like_list");
            jsonObject.put("seller_id", userEntity.getSeller_id());
            jsonObject.put("CurPage", guessOffset);
            jsonObject.put("PageSize", 10);
            AsyncHttpUtils.postXml(jsonObject.toString(), "MainPage", ApiConstants.mainpageServiceUrl, new AsyncHttpUtils.OnResponseListener() {
                @Override
                public void onResponse(int stateCode, String responseString, Throwable error) {
                    isLoading = false;
                    if (event == 0) {
                        hideProgressDialog();
                    }
                    if (event == 1) {
                        hideProgressDialog();
                        mPtrFrame.refreshComplete();
                    }
                    GuessLikeResponse guessLikeResponse = GsonUtils.fromJson3(responseString, GuessLikeResponse.class);
                    if (guessLikeResponse != null && !TextUtils.isEmpty(guessLikeResponse.Code) && guessLikeResponse.Code.equals("0000")) {
                        if (guessLikeResponse.TITLE != null && guessLikeResponse.TITLE.size() > 0){
                            SimpleDraweeView title = (SimpleDraweeView) emptyViewContainer.findViewById(R.id.titleImage);
                            if (TextUtils.isEmpty(guessLikeResponse.TITLE.get(0).img_url)) {
                                title.setVisibility(View.GONE);
                            } else {
                                title.setVisibility(View.VISIBLE);
                                ImageLoader2.loadImage(title, guessLikeResponse.TITLE.get(0).img_url, new ProportionalImageController(title));
                            }
                        }
                        if (guessLikeResponse.DATA == null || guessLikeResponse.DATA.size() == 0) {
                            if (event == 2) {
                                offset--;
                            }
                            hasNoMoreData = true;
                        } else {
                            List<GoodsEntity> goodsList = new ArrayList<>(guessLikeResponse.DATA.size());
                            for (GuessLikeEntity guessLikeEntity : guessLikeResponse.DATA ){
                                goodsList.add(new GoodsEntity(guessLikeEntity));
                            }

                            adapter.getList().addAll(goodsList);
                            adapter.notifyDataSetChanged();
                        }
                        setFooterState(true, false);
                    } else if (guessLikeResponse != null && !TextUtils.isEmpty(guessLikeResponse.Message)) {
                        if (event == 2) {
                            offset--;
                        }
                    } else {
                        if (event == 2) {
                            offset--;
                        }
                    }
                }
            });
        } catch (Exception e) {
            isLoading = false;
            e.printStackTrace();
        }
    }

    /**
     * The empty container is added as the adapter header while the list is empty and removed once
     * it has items.
     */
    private void showEmptyView(boolean isEmpty) {
        if (isEmpty) {
            adapter.addHeaderView(emptyViewContainer);
        } else {
            adapter.removeHeaderView(emptyViewContainer);
        }
    }

    @Override
    public void onBackPressed() {
        // Back first closes the filter drawer, then the sort popup, and only then leaves the
        // screen.
        if (drawer.isDrawerOpen(GravityCompat.END)) {
            drawer.closeDrawer(GravityCompat.END);
            return;
        }
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
            return;
        }
        super.onBackPressed();
    }


    @Override
    public void onClick(View v) {
        // Sort tab branches set sort and call loadListData(1, false), which always queries the
        // server and clears the list first.
        switch (v.getId()) {
            case R.id.actionbar_back:
                finish();
                break;
            case R.id.option_icon:
                // 更换UI
                change();
                break;
            case R.id.header_complex:
                // A click on the already active complex tab toggles the sort popup: a showing
                // popup is dismissed, otherwise a new one opens.
                if ((Boolean) header_complex.getTag()) {
                    if (popupWindow != null && popupWindow.isShowing()) {
                        popupWindow.dismiss();
                        return;
                    }
                    // The popup receives the last chosen index from the text tag so it can mark
                    // the current option.
                    popupWindow = new SelectSortPopupWindow(this, (Integer) header_complex_txt.getTag());
                    ((SelectSortPopupWindow) popupWindow).setOnSelectListener(new SelectSortPopupWindow.OnSelectListener() {
                        @Override
                        public void onSelect(int which) {
                            // Maps the popup choice to a sort code and label: 0 gives sort 0, 1
                            // gives 7 and 2 gives 8.
                            header_complex_txt.setTag(which);
                            switch (which) {
                                case 0:
                                    sort = 0;
                                    header_complex_txt.setText(R.string.goods_list_head_complex);
                                    break;
                                case 1:
                                    sort = 7;
                                    header_complex_txt.setText(R.string.goods_list_head_new);
                                    break;
                                case 2:
                                    sort = 8;
                                    header_complex_txt.setText(R.string.goods_list_head_special);
                                    break;
                            }
                            // Any choice triggers a refresh, even when it matches the current
                            // option.
                            loadListData(1,false);
                        }
                    });
                    popupWindow.showAsDropDown(findViewById(R.id.header));
                } else {
                    // Activating the complex tab from another tab resets it to the first option,
                    // sort 0, without opening the popup.
                    line1.setVisibility(View.VISIBLE);
                    line2.setVisibility(View.GONE);
                    line3.setVisibility(View.GONE);

                    // The active tab's text gets 0xff2978cc and the others 0xff666666, the same
                    // pair used in every tab branch.
                    header_complex_txt.setTextColor(0xff2978cc);
                    header_complex_icon.setImageResource(R.drawable.yng_product_down_arrow);

                    header_sales_txt.setTextColor(0xff666666);
                    header_price_txt.setTextColor(0xff666666);
                    header_price_icon.setImageResource(R.drawable.yng_product_tab_arrow);

                    header_complex.setTag(true);
                    header_sales.setTag(false);
                    header_price.setTag(false);

                    header_complex_txt.setTag(0);
                    header_complex_txt.setText(R.string.goods_list_head_complex);
                    sort = 0;
                    loadListData(1,false);
                }
                break;
            case R.id.header_sales:
                // While the popup is open, a click on another tab only closes it.
                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                    return;
                }
                // The sales tab has a single order, so clicking it while active does nothing.
                if ((Boolean) header_sales.getTag()) {
                    return;
                }
                line1.setVisibility(View.GONE);
                line2.setVisibility(View.VISIBLE);
                line3.setVisibility(View.GONE);

                header_complex_txt.setText(R.string.goods_list_head_complex);
                header_complex_txt.setTextColor(0xff666666);
                header_complex_icon.setImageResource(R.drawable.yng_product_down_arrow_normal);

                header_sales_txt.setTextColor(0xff2978cc);

                header_price_txt.setTextColor(0xff666666);
                header_price_icon.setImageResource(R.drawable.yng_product_tab_arrow);

                header_complex.setTag(false);
                header_sales.setTag(true);
                header_price.setTag(false);

                // Sort code 1 orders by sales, per the sort field's comment.
                sort = 1;
                loadListData(1,false);
                break;
            case R.id.header_price:
                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                    return;
                }
                // The price tab alternates direction on each click while active; the icon's tag
                // holds the current direction.
                if ((Boolean) header_price.getTag()) {
                    // The icon tag is only read after the branch below has set it, since the price
                    // tab becomes active only through that branch.
                    if ((Boolean) header_price_icon.getTag()) {
                        header_price_icon.setImageResource(R.drawable.yng_product_tab_arrow_down_pressed);
                        header_price_icon.setTag(false);
                        sort = 3;
                        loadListData(1,false);
                    } else {
                        header_price_icon.setImageResource(R.drawable.yng_product_tab_arrow_up_pressed);
                        header_price_icon.setTag(true);
                        sort = 4;
                        loadListData(1,false);
                    }
                } else {
                    // The first click on the price tab always starts with sort 4 and the up arrow;
                    // the next click switches to sort 3 and the down arrow.
                    line1.setVisibility(View.GONE);
                    line2.setVisibility(View.GONE);
                    line3.setVisibility(View.VISIBLE);

                    header_complex_txt.setText(R.string.goods_list_head_complex);
                    header_complex_txt.setTextColor(0xff666666);
                    header_complex_icon.setImageResource(R.drawable.yng_product_down_arrow_normal);

                    header_sales_txt.setTextColor(0xff666666);
                    header_price_txt.setTextColor(0xff2978cc);
                    header_price_icon.setImageResource(R.drawable.yng_product_tab_arrow_up_pressed);

                    header_complex.setTag(false);
                    header_sales.setTag(false);
                    header_price.setTag(true);

                    header_price_icon.setTag(true);
                    sort = 4;
                    loadListData(1,false);
                }
                break;
            case R.id.header_filter:
                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                    return;
                }
                // Opening the drawer triggers onDrawerOpened, which rebuilds the filter grid from
                // the applied state.
                if (!drawer.isDrawerOpen(GravityCompat.END)) {
                    drawer.openDrawer(GravityCompat.END);
                }
                break;
            case R.id.reset:
                // Reset only clears the pending choices and price fields; nothing changes in the
                // query until confirm.
                filter_min.setText(null);
                filter_max.setText(null);
                // Relies on the grid's children being in filterList order, as showFilterData adds
                // them.
                for (int i = 0; filterList != null && i < filterList.size(); i++) {
                    selectMap.put(filterList.get(i).Id, false);
                    ((CheckBox) filter_grid.getChildAt(i)).setChecked(false);
                }
                break;
            case R.id.confirm:
                // Confirm turns the pending checkbox states into the applied ones; each Id was
                // seeded in selectMap, so the unboxed lookup has a value.
                for (int i = 0; filterList != null && i < filterList.size(); i++) {
                    filterList.get(i).checked = false;
                    filterList.get(i).checked = (selectMap.get(filterList.get(i).Id));
                }
                // Trimmed text is stored as typed; empty strings are skipped when the request is
                // built.
                min_price = filter_min.getText().toString().trim();
                max_price = filter_max.getText().toString().trim();
                if (drawer.isDrawerOpen(GravityCompat.END)) {
                    drawer.closeDrawer(GravityCompat.END);
                }
                // Applying filters restarts from page 1 on the goods path, even if recommendations
                // were showing.
                loadListData(1,false);
                break;
            case R.id.search_layout:
                // Hands the current search text to SearchActivity, which is empty after the clear
                // button was used.
                SearchActivity.start(this, searchTv.getText().toString());
                break;
        }
    }

    /**
     * Recreates the filter checkboxes and price fields from the applied state each time the drawer
     * opens or closes.
     */
    private void showFilterData() {
        filter_min.setText(min_price);
        filter_max.setText(max_price);
        // Old checkboxes are removed first so their listeners stop writing into selectMap and the
        // grid never holds duplicates.
        filter_grid.removeAllViews();
        if (filterList == null) {
            return;
        }
        for (int i = 0; i < filterList.size(); i++) {
            CheckBox item = (CheckBox) LayoutInflater.from(this).inflate(R.layout.activity_goods_list_filter_grid_item, filter_grid, false);
            // The grid is 290 dp wide split into three columns; at density 2 that is 580 px, so
            // each cell is 193 px minus its left and right margins.
            int widthPixel = (int) (290 * AppUtils.getScreenDensity());
            GridLayout.LayoutParams params = (GridLayout.LayoutParams) item.getLayoutParams();
            params.width = widthPixel / 3 - params.leftMargin - params.rightMargin;
            params.setGravity(Gravity.CENTER);
            // Three per row, starting at row 1; item 4 goes to row 2, column 1.
            params.rowSpec = GridLayout.spec(i / 3 + 1);
            params.columnSpec = GridLayout.spec(i % 3);
            item.setLayoutParams(params);

            final FilterEntity entity = filterList.get(i);
            // Each checkbox writes only to the pending selectMap, never to the entity's applied
            // flag.
            item.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    selectMap.put(entity.Id, isChecked);
                }
            });
            // Called after the listener is attached, so a state change it causes is also written
            // into selectMap.
            item.setChecked(entity.checked);
            item.setText(entity.name);
            filter_grid.addView(item);
        }
    }

    /**
     * Switches between one-column list and two-column grid, swapping the toolbar icon, layout
     * manager and list background.
     */
    private void change() {
        boolean grid = !adapter.isGrid();
        adapter.setGrid(grid);
        if (grid) {
            ((ImageView) findViewById(R.id.option_icon)).setImageResource(R.drawable.yng_product_list);
            mRecyclerView.setLayoutManager(mGridLayoutManager);
            mRecyclerView.setBackgroundResource(0);
        } else {
            ((ImageView) findViewById(R.id.option_icon)).setImageResource(R.drawable.yng_product_net);
            mRecyclerView.setLayoutManager(mLinearLayoutManager);
            mRecyclerView.setBackgroundResource(R.drawable.white_rect_r13);
        }
        // Setting the adapter again makes the RecyclerView drop its existing item views, so rows
        // are rebuilt for the new layout mode.
        mRecyclerView.setAdapter(adapter);

        // The position is read from whichever manager is now active, matching the flag just set on
        // the adapter.
        int firstVisibleItem = 0;
        if (adapter.isGrid()) {
            firstVisibleItem = mGridLayoutManager.findFirstVisibleItemPosition();
        } else {
            firstVisibleItem = mLinearLayoutManager.findFirstVisibleItemPosition();
        }
        mRecyclerView.scrollToPosition(firstVisibleItem);
    }
}
