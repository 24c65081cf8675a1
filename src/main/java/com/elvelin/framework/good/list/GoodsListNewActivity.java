/*
 * Shows a searchable, sortable goods list whose data and UI state live in GoodsListNewViewModel,
 * while the activity renders that state and forwards taps to it. onCreate finds the views and
 * wires the listeners first, then builds the view model from intent extras and attaches observers
 * that write into those views. The list adapter is created lazily the first time filterVisible
 * emits, and the same flag then switches between a one-column list and a two-column grid. A
 * right-hand drawer holds filter checkboxes and two text fields, bound on first open. Header tabs
 * and a popup choose the sort type, and sortType is rendered back onto the tabs.
 */
package com.elvelin.framework.good.list;

import android.arch.lifecycle.ViewModelProvider;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.DrawerLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvelin.framework.common.SimpleTextWatcher;
import com.elvelin.framework.common.adapter.LoadMoreAdapter;
import com.elvelin.framework.pickshopping.ui.SearchActivity;
import com.elvelin.framework.pickshopping.ui.v2.SelectSortPopupWindow;
import com.elvelin.framework.pickshopping.ui.v2.entity.FilterEntity;
import com.elvelin.framework.shopping_new.util.LD;
import com.elvelin.framework.util.AppUtils;
import com.elvelin.framework.util.StringUtils;
import com.elvelin.framework.util.ToastUtil;
import com.selberix.b2bapp.R;

public class GoodsListNewActivity extends AppCompatActivity implements View.OnClickListener {

    public TextView searchTv;
    private GridLayout filter_grid;
    private EditText filter_max, filter_min;
    private DrawerLayout drawer;
    private TextView confirmFilters;
    private ImageView changeLayout;
    private SwipeRefreshLayout swipeRefreshLayout;
    private          RecyclerView        mRecyclerView;
    private          GridLayoutManager   mGridLayoutManager;
    private          LinearLayoutManager mLinearLayoutManager;
    /**
     * Three layers: LoadMoreAdapter wraps the empty-view adapter, which wraps the goods adapter,
     * so getActualAdapter() twice reaches the goods adapter. The field stays null until
     * changeLayout first runs.
     */
    private          LoadMoreAdapter<GoodsListEmptyAdapter<GoodsListNewAdapter>> adapter;
    GoodsListNewViewModel vm;

    private LinearLayout header_complex;
    private LinearLayout header_sales;
    private LinearLayout header_price;
    private LinearLayout header_filter;
    private TextView header_complex_txt;
    private TextView header_sales_txt;
    private TextView header_price_txt;
    private TextView header_filter_txt;
    private ImageView header_complex_icon;
    private ImageView header_sales_icon;
    private ImageView header_price_icon;
    private ImageView header_filter_icon;
    private View line1;
    private View line2;
    private View line3;
    private View clear;

    /**
     * Guards showFilterData so the drawer's observers are registered only once. Each call to
     * observe adds a new observer, so without the guard every drawer open would stack duplicates.
     */
    private boolean filterViewInited;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_goods_list_new);

        initActionbar();
        // initView runs before the observers are attached, because every observer below writes
        // into views that initView looks up.
        initView();

        // The factory receives the ListParams read from the launch intent. Getting the instance
        // through the ViewModelStore keeps the same view model across configuration changes.
        vm = new ViewModelProvider(getViewModelStore(),GoodsListNewViewModel.createFactory(getApplication(),getListParams())).get(GoodsListNewViewModel.class);
        vm.initialKeyword.observe(this,this::changeTitle);
        vm.loading.observe(this, b -> {
            swipeRefreshLayout.setRefreshing(Boolean.TRUE.equals(b));
        });
        // Combines both loading flags: while either the list or the filter data is loading, the
        // confirm button shows loading text and is disabled. A null value counts as not loading.
        LD.<Boolean,Boolean>observeDouble(vm.loading,vm.filterLoading,this, (b1,b2) -> {
            boolean loading = Boolean.TRUE.equals(b1) || Boolean.TRUE.equals(b2);
            confirmFilters.setText(loading ? "加载中..." : getString(R.string.confirm));
            confirmFilters.setEnabled(!loading);
        });
        // The filterVisible value is passed directly as changeLayout's horizontal flag, and its
        // first emission also creates the adapter.
        vm.filterVisible.observe(this, this::changeLayout);
        // Sort types: 0 to 2 are variants under the complex tab, each with its own label; 3 is
        // sales; 4 and 5 are price with the up and down arrow. The active tab gets blue text and
        // its underline, and the other tabs are reset to gray. A value above 5 changes nothing.
        vm.sortType.observe(this, type -> {
            if(type <= 2){
                if(type == 0){
                    header_complex_txt.setText(R.string.goods_list_head_complex);
                }else if(type == 1){
                    header_complex_txt.setText(R.string.goods_list_head_new);
                }else if(type == 2){
                    header_complex_txt.setText(R.string.goods_list_head_special);
                }
                header_complex_txt.setTextColor(0xFF2978CC);
                header_complex_icon.setImageResource(R.drawable.yng_product_down_arrow);
                header_sales_txt.setTextColor(0xFF666666);
                header_price_txt.setTextColor(0xFF666666);
                header_price_icon.setImageResource(R.drawable.yng_product_tab_arrow);
                line1.setVisibility(View.VISIBLE);
                line2.setVisibility(View.GONE);
                line3.setVisibility(View.GONE);
            }else if (type <= 3) {
                header_complex_txt.setText(R.string.goods_list_head_complex);
                header_complex_txt.setTextColor(0xFF666666);
                header_complex_icon.setImageResource(R.drawable.yng_product_down_arrow_normal);
                header_sales_txt.setTextColor(0xFF2978CC);
                header_price_txt.setTextColor(0xFF666666);
                header_price_icon.setImageResource(R.drawable.yng_product_tab_arrow);
                line1.setVisibility(View.GONE);
                line2.setVisibility(View.VISIBLE);
                line3.setVisibility(View.GONE);
            } else if (type <= 5) {
                if (type == 4) {
                    header_price_icon.setImageResource(R.drawable.yng_product_tab_arrow_up_pressed);
                } else {
                    header_price_icon.setImageResource(R.drawable.yng_product_tab_arrow_down_pressed);
                }
                header_complex_txt.setText(R.string.goods_list_head_complex);
                header_complex_txt.setTextColor(0xFF666666);
                header_complex_icon.setImageResource(R.drawable.yng_product_down_arrow_normal);
                header_sales_txt.setTextColor(0xFF666666);
                header_price_txt.setTextColor(0xFF2978CC);
                line1.setVisibility(View.GONE);
                line2.setVisibility(View.GONE);
                line3.setVisibility(View.VISIBLE);
            }
        });
        vm.goodsList.observe(this, goods -> {
            // The boolean returned by updateData chooses which LoadMoreAdapter state, 0 or 2, is
            // set after new data arrives.
            if(adapter.getActualAdapter().getActualAdapter().updateData(goods)){
                adapter.setState(0);
            }else{
                adapter.setState(2);
            }
        });
        vm.getResults().observe(this, state -> {
            if(state == null){
                return;
            }
            // 6: scroll the list back to the top
            if(state.status == 6){
                mRecyclerView.smoothScrollToPosition(0);
            }
        });
    }

    /**
     * For an empty keyword, shows the default title and hides the clear button. Runs on every
     * initialKeyword change, including the empty string set by the clear button.
     */
    public void changeTitle(String keyword){
        if (StringUtils.isEmpty(keyword)) {
            searchTv.setText(R.string.goods_list_title);
            clear.setVisibility(View.GONE);
        } else {
            searchTv.setText(keyword);
            clear.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Optional extras become null when absent, and search_type defaults to 0. vendor_id is read
     * without a presence check; getStringExtra returns null for a missing key.
     */
    public GoodsListNewViewModel.ListParams getListParams(){
        Intent intent = getIntent();
        return new GoodsListNewViewModel.ListParams(
                intent.hasExtra("brand_id") ? getIntent().getStringExtra("brand_id") : null,
                intent.hasExtra("brand_type_id") ? getIntent().getStringExtra("brand_type_id") : null,
                getIntent().getStringExtra("vendor_id"),
                intent.hasExtra("goods_id") ? getIntent().getStringExtra("goods_id") : null,
                intent.hasExtra("name") ? intent.getStringExtra("name") : null,
                intent.hasExtra("search_type") ? intent.getIntExtra("search_type",0) : 0
                );
    }

    /**
     * The first call creates the adapter and passes the current flag to the goods adapter; later
     * calls only switch the existing goods adapter's layout. The load-more callback calls
     * vm.refresh(false) and sets state 1 only when that call returns true.
     */
    public void changeLayout(boolean horizontal){
        if(adapter == null){
            adapter = new LoadMoreAdapter<>(new GoodsListEmptyAdapter<>(new GoodsListNewAdapter(this,vm.params.vendorId,horizontal)), 20, () -> {
                if(vm.refresh(false)){
                    adapter.setState(1);
                }
            });
            adapter.setAutoLoadMore(mRecyclerView);
            // The adapter is set before the layout manager below, so the grid's span lookup always
            // finds a non-null adapter.
            mRecyclerView.setAdapter(adapter);
        }else {
            adapter.getActualAdapter().getActualAdapter().changeLayout(horizontal);
        }
        // Horizontal mode uses the one-column linear manager with a rounded white background;
        // otherwise the two-column grid is used and the background is cleared.
        if(horizontal){
            changeLayout.setImageResource(R.drawable.yng_product_net);
            mRecyclerView.setLayoutManager(mLinearLayoutManager);
            mRecyclerView.setBackgroundResource(R.drawable.white_rect_r13);
        }else{
            changeLayout.setImageResource(R.drawable.yng_product_list);
            mRecyclerView.setLayoutManager(mGridLayoutManager);
            mRecyclerView.setBackgroundResource(0);
        }
        // Every switch scrolls back to the first item so the new layout starts from the top.
        mRecyclerView.smoothScrollToPosition(0);
    }

    /**
     * Replaces the toolbar content with a centered custom view. Its back, search and layout-toggle
     * views all route to this activity's onClick.
     */
    private void initActionbar() {
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        getSupportActionBar().show();
        ActionBar.LayoutParams params = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT, Gravity.CENTER);
        View actionbar = getLayoutInflater().inflate(R.layout.actionbar_view_base, null);
        getSupportActionBar().setCustomView(actionbar, params);
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        findViewById(R.id.actionbar_back).setOnClickListener(this);
        findViewById(R.id.search_layout).setOnClickListener(this);
        searchTv = (TextView) findViewById(R.id.option_search);
        changeLayout = (ImageView)findViewById(R.id.option_icon);
        changeLayout.setVisibility(View.VISIBLE);
        changeLayout.setOnClickListener(this);
    }

    /**
     * Listeners set here read vm only when they fire, so they can be wired before onCreate creates
     * the view model.
     */
    private void initView(){
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_widget);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh passes true, while the load-more callback passes false.
                vm.refresh(true);
            }
        });

        mLinearLayoutManager = new LinearLayoutManager(this);
        mLinearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mGridLayoutManager = new GridLayoutManager(this, 2);
        mGridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Called only while the grid manager is attached, and changeLayout attaches it
                // after the adapter exists.
                int itemViewType = adapter.getItemViewType(position);
                // the adapter's special item types take the whole row
                if(itemViewType == 2147483646 ||
                        itemViewType == Integer.MAX_VALUE){
                    return 2;
                }
                return 1;
            }
        });
        mRecyclerView = (RecyclerView) findViewById(android.R.id.list);
        mRecyclerView.setHasFixedSize(true);

        line1 = findViewById(R.id.line1);
        line2 = findViewById(R.id.line2);
        line3 = findViewById(R.id.line3);
        clear = findViewById(R.id.clear);
        clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The initialKeyword observer reacts to the empty string by restoring the default
                // title and hiding this button.
                vm.initialKeyword.setValue("");
            }
        });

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

        header_complex.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // While sales or price is active (type above 2), a tap returns to sort type 0.
                // While a complex variant is already active, the tap opens or closes the sort
                // popup instead.
                if (vm.sortType.getValue() > 2) {
                    vm.changeSort(0);
                } else {
                    toggleSortPopWindow();
                }
            }
        });
        header_sales.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Closes the sort popup first so it is not left open over a different active tab.
                dismissSortPopwindow();
                vm.changeSort(3);
            }
        });
        header_price.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismissSortPopwindow();
                // Switches between 4 and 5; from any other type the price tab starts at 4.
                // Example: 3 goes to 4, a second tap goes to 5, and a third goes back to 4.
                vm.changeSort(vm.sortType.getValue() == 4 ? 5 : 4);
            }
        });
        header_filter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!drawer.isDrawerOpen(Gravity.END)) {
                    drawer.openDrawer(Gravity.END);
                } else {
                    drawer.closeDrawer(Gravity.END);
                }
            }
        });
        // The drawer is assigned after the header_filter listener that uses it. That order works
        // because the listener reads the field only when tapped.
        drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawer.addDrawerListener(new DrawerLayout.SimpleDrawerListener() {

            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
                // Binding of the filter views waits until the drawer first opens.
                showFilterData();
            }

            @Override
            public void onDrawerClosed(View drawerView) {
                super.onDrawerClosed(drawerView);
                // On close, vm.resetFilters runs unless filterLoading is true. The soft keyboard
                // opened by the drawer's text fields is then hidden.
                if(!Boolean.TRUE.equals(vm.filterLoading.getValue())) {
                    vm.resetFilters();
                }
                ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(
                        getWindow().getDecorView().getWindowToken(), 0);
            }
        });
        findViewById(R.id.reset).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                vm.clearFilters();
            }
        });
        confirmFilters = (TextView) findViewById(R.id.confirm);
        confirmFilters.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // When search() returns false, the drawer stays open and a loading toast is shown.
                if(vm.search()) {
                    drawer.closeDrawer(Gravity.END);
                }else{
                    ToastUtil.showToast("加载中...");
                }
            }
        });

        filter_grid = (GridLayout) findViewById(R.id.filter_grid);
        filter_min = (EditText) findViewById(R.id.filter_min);
        filter_max = (EditText) findViewById(R.id.filter_max);
        filter_min.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                vm.goodsId.setValue(s.toString());
            }
        });
        filter_max.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                vm.keyword.setValue(s.toString());
            }
        });
    }

    private SelectSortPopupWindow popupWindow;

    /**
     * A new popup is built on each open so that it starts from the current sort type. The previous
     * instance is replaced, not reused.
     */
    private void toggleSortPopWindow() {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        } else {
            popupWindow = new SelectSortPopupWindow(this, vm.sortType.getValue());
            popupWindow.setOnSelectListener(new SelectSortPopupWindow.OnSelectListener() {
                @Override
                public void onSelect(int type) {
                    vm.changeSort(type);
                }
            });
            // Anchored below the header row.
            popupWindow.showAsDropDown(findViewById(R.id.header));
        }
    }

    /**
     * Registers the drawer's observers on the first open only. The text observers skip setText
     * when the field already holds the value, because setText fires the text watcher, which writes
     * the value back into the view model.
     */
    private void showFilterData() {
        if(!filterViewInited){
            vm.goodsId.observe(this, min -> {
                if(!StringUtils.equalsNullSafe(filter_min.getText().toString(),min)) {
                    filter_min.setText(min);
                }
            });
            vm.keyword.observe(this, max -> {
                if(!StringUtils.equalsNullSafe(filter_max.getText().toString(),max)) {
                    filter_max.setText(max);
                }
            });
            vm.filterChecks.observe(this, checks -> {
                // Rebuilds the whole grid on every filterChecks change.
                filter_grid.removeAllViews();
                for(int i = 0;i < vm.filters.size();i++) {
                    final CheckBox item = (CheckBox) getLayoutInflater().inflate(R.layout.activity_goods_list_filter_grid_item, filter_grid, false);
                    // Each checkbox is a third of 290dp in pixels, minus its side margins. Items
                    // fill three columns starting at row 1. Example: at density 2 the width is 580
                    // px, giving 193 px per cell before margins, and i = 4 lands in row 2, column
                    // 1.
                    int width = (int)(290 * AppUtils.getScreenDensity());
                    GridLayout.LayoutParams params = (GridLayout.LayoutParams)item.getLayoutParams();
                    params.width = width / 3 - params.leftMargin - params.rightMargin;
                    params.setGravity(Gravity.CENTER);
                    params.rowSpec = GridLayout.spec(i / 3 + 1);
                    params.columnSpec = GridLayout.spec(i % 3);
                    item.setLayoutParams(params);
                    FilterEntity filter = vm.filters.get(i);
                    item.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // A tap only calls the view model. The checked state the box shows is
                            // set from the checks map when the grid is rebuilt.
                            vm.toggleFilter(filter.Id);
                        }
                    });
                    // The checked state comes from the checks map, keyed by filter Id.
                    item.setChecked(checks.get(filter.Id));
                    item.setText(filter.name);
                    filter_grid.addView(item);
                }
            });
            filterViewInited = true;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.actionbar_back:
                finish();
                break;
            case R.id.option_icon:
                // Toggling the panel changes filterVisible, whose observer switches the list
                // layout.
                vm.toggleFilterPanel();
                break;
            case R.id.search_layout:
                // Passes the current title text, which is the default title when no keyword is
                // set.
                SearchActivity.start(this, searchTv.getText().toString());
                break;
        }
    }

    /**
     * Back first closes the drawer, then an open sort popup, and only then leaves the activity.
     */
    @Override
    public void onBackPressed() {
        if (drawer.isDrawerOpen(Gravity.END)) {
            drawer.closeDrawer(Gravity.END);
            return;
        }
        if (dismissSortPopwindow()) {
            return;
        }
        super.onBackPressed();
    }

    /**
     * Returns whether a popup was dismissed, so that onBackPressed can consume the press.
     */
    public boolean dismissSortPopwindow() {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
            return true;
        }
        return false;
    }
}
