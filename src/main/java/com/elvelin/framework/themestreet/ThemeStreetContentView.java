/*
 * Shows one theme-street product listing as a two-column RecyclerView. Its single header holds
 * banners, up to four service images, a category grid, a sort/filter tab bar and an empty marker,
 * and paged product items follow it. Every request goes through updateData, which reads the filter
 * from the hosting ThemeStreetActivity and asks the presenter for page 1 or the next page. The
 * presenter answers through onGotData, which rebuilds the header and replaces the items on page 1
 * and appends items on later pages. The shared fields state, sort and currentPage shape each
 * request. Sort changes, pull-to-refresh and paging are refused while the footer is loading or a
 * refresh is running. Scroll listeners drive paging and move the tab bar between the header and
 * the fragment's root view.
 */
package com.elvelin.framework.themestreet;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.ListPopupWindow;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.elvelin.framework.bands.activity.SelectBandsActivity;
import com.elvelin.framework.base.BaseMvpFragment;
import com.elvelin.framework.common.AdViewpagerUtil;
import com.elvelin.framework.common.ActionConstants;
import com.elvelin.framework.api.ApiConstants;
import com.elvelin.framework.good.detail_v3.GoodDetailV3Activity;
import com.elvelin.framework.http.response.StringResponse;
import com.elvelin.framework.myself.activity.entiy.UserEntity;
import com.elvelin.framework.pickshopping.util.ImageLoaderUtils;
import com.elvelin.framework.repository.RepositoryProvider;
import com.elvelin.framework.repository.bean.response.GoodModelResponse;
import com.elvelin.framework.repository.bean.response.ThemeStreetResponse;
import com.elvelin.framework.scoreshop.activity.ScoreShoppingPutawayDetailActivity;
import com.elvelin.framework.util.AppPreferences;
import com.elvelin.framework.util.AppUtils;
import com.elvelin.framework.util.AppUtils2;
import com.elvelin.framework.util.AsyncHttpUtils;
import com.elvelin.framework.util.GsonUtils;
import com.elvelin.framework.util.ImageLoader2;
import com.elvelin.framework.util.TestAccountUtil;
import com.elvelin.framework.util.ToastUtil;
import com.elvelin.framework.util.UserSessionHelper;
import com.elvelin.framework.web.WebViewActivity;
import com.elvelin.framework.widget.recycler_view_util_cundong_header_footer.EndlessRecyclerOnScrollListener;
import com.elvelin.framework.widget.recycler_view_util_cundong_header_footer.HeaderAndFooterRecyclerViewAdapter;
import com.elvelin.framework.widget.recycler_view_util_cundong_header_footer.HeaderSpanSizeLookup;
import com.elvelin.framework.widget.recycler_view_util_cundong_header_footer.LoadingFooter;
import com.elvelin.framework.widget.recycler_view_util_cundong_header_footer.RecyclerViewStateUtils;
import com.elvelin.framework.widget.recycler_view_util_cundong_header_footer.RecyclerViewUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.selberix.b2bapp.R;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class ThemeStreetContentView extends BaseMvpFragment implements ThemeStreetContract.ContentView {

    /**
     * Sort codes are sent to the presenter as they stand. SORT_NEW and SORT_SALE are the extra
     * choices in the general-sort popup, and all three of SORT_GENERAL, SORT_NEW and SORT_SALE
     * highlight the general tab.
     */
    public static final int SORT_GENERAL = 0;
    public static final int SORT_NEW = 7;
    public static final int SORT_SALE = 8;
    public static final int SORT_SELL_AMOUNT = 1;
    public static final int SORT_PRICE_DOWN = 3;
    public static final int SORT_PRICE_UP = 4;

    /**
     * Items per page. A result with fewer items than this is treated as the last page.
     */
    private static final int PAGE_SIZE = 10;
    public boolean isFloat;
    @BindView(R.id.netExceptionLayout)
    View netExceptionLayout;
    @BindView(R.id.rv)
    RecyclerView rv;
    @BindView(R.id.swipeRefreshLayout)
    PtrFrameLayout swipeRefreshLayout;
    /**
     * Set through setPresenter, which the presenter created in onCreate calls on this view.
     */
    ThemeStreetContract.ContentPresenter mPresenter;
    /**
     * The current sort. Only the tab and popup handlers change it, and each change is followed by
     * a page-1 reload.
     */
    int sort = SORT_GENERAL;

    /**
     * Taken from the "STATE" argument and sent unchanged with every data request.
     */
    String state;
    /**
     * The last page number reported to onGotData. Load-more asks for currentPage + 1.
     */
    int currentPage;
    HeaderHolder headerHolder;
    /**
     * Created once, on the first page-1 result, after the header has been laid out. Later page-1
     * results re-add the same instance.
     */
    FloatViewListener floatViewListener;
    private UserEntity userEntity;
    private ThemeStreetAdapter adapter;
    /**
     * On the user-updated broadcast, reloads the user and re-fetches the login URL. It is
     * registered in onViewCreated and unregistered in onDestroyView.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null)
                return;
            if (intent.getAction().equals(ActionConstants.ACTION_USER_UPDATED)) {
                userEntity = UserSessionHelper.getUser();
                getUrlJimilogin();
            }
        }
    };
    private LoadMoreListener mLoadMoreListener = new LoadMoreListener();

    /**
     * Requests a URL for the current seller's seller_id. On success the result is stored both in
     * preferences and as the tag of the services layout. The jump_type 11 handlers in the header
     * read that tag, and fall back to the item's own jump_value while no String tag is set.
     */
    private void getUrlJimilogin() {
        try {
            showProgressDialog(R.string.loading);
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("goodAction", "get_url_jimilogin");
            jsonObject.put("seller_id", userEntity.getSeller_id());
            AsyncHttpUtils.request(jsonObject.toString(), ApiConstants.getMainShowGoodsMethod,
                    ApiConstants.goodsWebServiceUrl, new AsyncHttpUtils.OnResponseListener() {
                        @Override
                        public void onResponse(int code, String content, Throwable error) {
                            // The dialog is hidden before parsing, so it closes for every outcome;
                            // parse errors are only logged.
                            hideProgressDialog();
                            try {
                                parseJimiUrlResponse(content);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        private void parseJimiUrlResponse(String content) {
                            StringResponse response = GsonUtils.fromJson3(content, StringResponse.class);
                            // Only the code "0000" counts as success. Any other or missing code
                            // shows the server's message, or a generic error text when the message
                            // is empty.
                            if (response != null && !TextUtils.isEmpty(response.Code) && response.Code.equals("0000")) {
                                AppPreferences.getInstance().putString("JIMI_URL", response.Data);
                                headerHolder.servicesLayout.setTag(response.Data);
                            } else {
                                if (response != null && !TextUtils.isEmpty(response.Message))
                                    showToast(response.Message);
                                else showToast(R.string.requesterror);
                            }
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void setPresenter(ThemeStreetContract.ContentPresenter presenter) {
        mPresenter = presenter;
    }

    @Override
    public ThemeStreetContract.ContentPresenter getPresenter() {
        return mPresenter;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // the presenter registers itself with this view
        new ThemeStreetContentPresenter(this, RepositoryProvider.createRepository(getContext()));
        // Falls back to "44" when the argument is missing. newInstance always sets this argument.
        state = getArguments().getString("STATE", "44");
        // Created here, before onCreateView, so that initView can wrap it in the header adapter.
        adapter = new ThemeStreetAdapter();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_theme_street_content, container, false);
        // Binding must come before initView, because initView uses rv and swipeRefreshLayout.
        ButterKnife.bind(this, view);
        initView();
        // initData runs after initView because updateData uses headerHolder, which initView
        // creates.
        initData();
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ActionConstants.ACTION_USER_UPDATED);
        // Registered per view lifetime, matching the unregister in onDestroyView.
        getActivity().registerReceiver(receiver, intentFilter);

    }

    @Override
    public void onDestroyView() {
        getActivity().unregisterReceiver(receiver);
        // Stops the banner pager's auto-scroll so it does not keep running after the view is gone.
        headerHolder.releaseBanner();
        super.onDestroyView();
    }

    /**
     * Also the click handler of the network-error layout, so tapping that layout retries page 1.
     */
    @OnClick(R.id.netExceptionLayout)
    @Override
    public void initData() {
        updateData(true);
    }

    @Override
    public void onGotGoodModel(GoodModelResponse.Data response) {
        // A result can arrive after the fragment has detached; in that case nothing is opened.
        if (getActivity() == null)
            return;
        // good_type 0 opens the regular detail screen and 1 opens the score-shop detail screen.
        // Any other type, or a null good_model, does nothing.
        if (response.good_type == 0 && response.good_model != null) {
            getContext().startActivity(new Intent(getContext(), GoodDetailV3Activity.class)
                    .putExtra("entity", response.good_model.toGoodEntity()));
        } else if (response.good_type == 1 && response.good_model != null) {
            // The score-shop screen opens only when a "produbasecturl" preference is stored;
            // otherwise the tap has no effect.
            String produbasecturl = AppPreferences.getInstance().getPreferences().getString("produbasecturl", null);
            if (!TextUtils.isEmpty(produbasecturl)) {
                Intent intent = new Intent(getContext(), ScoreShoppingPutawayDetailActivity.class);
                intent.putExtra("UserEntity", mPresenter.getUserEntity());
                intent.putExtra("producturl", produbasecturl);
                intent.putExtra("ScoreShopGoodsEntry", response.good_model.toScoreShopGoodsEntry());
                getContext().startActivity(intent);
            }
        }
    }

    @Override
    public void showNetException() {
        netExceptionLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Requests one page with the current state, sort and the activity's filter, and does nothing
     * unless the host is a ThemeStreetActivity. For example, a refresh asks for page 1, while a
     * load-more with currentPage 3 asks for page 4.
     */
    private void updateData(boolean isRefresh) {
        FragmentActivity activity = getActivity();
        if (!(activity instanceof ThemeStreetActivity))
            return;
        ThemeStreetSideView.FilterInfo filterInfo = ((ThemeStreetActivity) activity).getFilterInfo();
        int page = isRefresh ? 1 : currentPage + 1;
        mPresenter.getThemeStreetData(state, sort, page, PAGE_SIZE, filterInfo.minPrice, filterInfo.maxPrice, filterInfo.checkedIds);
        // A refresh re-enables paging, which an earlier short page may have turned off. It also
        // hides the empty marker until the new result decides whether to show it.
        if (isRefresh) {
            mLoadMoreListener.setHasMoreData(true);
            headerHolder.hideEmpty();
        }
        // The error layout is hidden on every request and only showNetException shows it again.
        netExceptionLayout.setVisibility(View.GONE);
    }

    private void initView() {
        // The product adapter is wrapped so the header sits at position 0 of the same list.
        rv.setAdapter(new HeaderAndFooterRecyclerViewAdapter(adapter));
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 2);
        // The span lookup makes the header span both columns while each product takes one.
        layoutManager.setSpanSizeLookup(new HeaderSpanSizeLookup(((HeaderAndFooterRecyclerViewAdapter) rv.getAdapter()), layoutManager.getSpanCount()));
        rv.setLayoutManager(layoutManager);

        // The header is inflated with rv as parent but not attached, so its layout params suit the
        // list.
        View header = LayoutInflater.from(getContext()).inflate(R.layout.header_theme_street, rv, false);
        headerHolder = new HeaderHolder(header);
        RecyclerViewUtils.setHeaderView(rv, header);

        // The paging listener is added once here. The float listener is added later, after the
        // first page arrives.
        rv.addOnScrollListener(mLoadMoreListener);


        swipeRefreshLayout.setPtrHandler(new PtrHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // A pull-to-refresh during a load-more is ended at once with a message instead of
                // starting a second request.
                if (RecyclerViewStateUtils.getFooterViewState(rv) == LoadingFooter.State.Loading) {
                    swipeRefreshLayout.refreshComplete();
                    showMsg("正在加载更多数据，请稍后再刷新");
                } else {
                    updateData(true);
                }
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // Refresh starts only when the content cannot scroll further up.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }
        });
        ((com.elvelin.framework.common.CustomPtrFrameLayout) swipeRefreshLayout).init(swipeRefreshLayout.getContext());
    }

    /**
     * Moves floatHeader between its slot in the header and the fragment's root view; toFront true
     * puts it on the root view. The parent checks make a repeated call with the same value a
     * no-op, which matters because onScrolled calls this on every scroll step.
     */
    public void toggleFloatView(boolean toFront) {
        if (toFront && headerHolder.floatHeader.getParent() == headerHolder.floatHeaderLayout) {
            headerHolder.detachFromFloatLayout();
            ((ViewGroup) getView()).addView(headerHolder.floatHeader);
        } else if (!toFront && headerHolder.floatHeader.getParent() != headerHolder.floatHeaderLayout) {
            ((ViewGroup) getView()).removeView(headerHolder.floatHeader);
            headerHolder.attachToFloatLayout();
        }
    }

    public void onFinish() {
        getActivity().finish();
    }

    /**
     * Creates the fragment with the "STATE" argument that onCreate reads.
     */
    public static ThemeStreetContentView newInstance(String state) {
        ThemeStreetContentView fragment = new ThemeStreetContentView();
        Bundle args = new Bundle();
        args.putString("STATE", state);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onGotData(int state, ThemeStreetResponse.Data data, int page) {
        if (getActivity() == null)
            return;
        // The next load-more continues from the page number the presenter reports here.
        currentPage = page;
        // Page 1 rebuilds the whole header and replaces the items, while later pages only append.
        // A null result leaves the list unchanged.
        if (data != null && page == 1) {
            initBanner(data.F1_2);
            initServices(data.F2_2);
            // When the services list is null or empty, the class grid is built with showMSOnly
            // true.
            initClass(data.F3_2, data.F2_2 == null || data.F2_2.size() == 0);
            // Re-run on each page 1 so the float listener is registered again after the header is
            // rebuilt.
            initFloatViewScrollListener();
            headerHolder.floatHeader.setVisibility(View.VISIBLE);
            adapter.setData(data.F4_2);
        } else if (data != null && data.F4_2 != null) {
            adapter.addAll(data.F4_2);
        }
        // The empty marker lives in the header, so it shows even though the list still holds the
        // header row.
        if (adapter.getItemCount() == 0)
            headerHolder.showEmpty();
        swipeRefreshLayout.refreshComplete();
        // Paging stops when the result or its item list is missing, or holds fewer than PAGE_SIZE
        // items. For example, 10 items keep paging on, while 7 turn it off, so the next scroll to
        // the end shows the end footer.
        if (data == null || data.F4_2 == null || data.F4_2.size() < PAGE_SIZE)
            mLoadMoreListener.setHasMoreData(false);
        // Resetting the footer to Normal after each result also clears the Loading state that
        // blocks refresh, sort changes and further paging.
        RecyclerViewStateUtils.setFooterViewState(rv, LoadingFooter.State.Normal);
    }

    private void initFloatViewScrollListener() {
        final int height_threshold = AppUtils.dpToPx(getContext(), 34);
        // Posted so it runs after layout, when the header has a measured height.
        rv.post(new Runnable() {
            @Override
            public void run() {
                // On later page-1 results the existing listener is removed and then re-added, so
                // it is never registered twice; its maxHeight stays from the first measurement.
                if (floatViewListener != null)
                    rv.removeOnScrollListener(floatViewListener);
                else {
                    View headerView = ((HeaderAndFooterRecyclerViewAdapter) rv.getAdapter()).getHeaderView();
                    // The bar floats once the header has scrolled up by its height minus 34dp. For
                    // example, a 600px header at a density where 34dp is 102px gives a maxHeight
                    // of 498.
                    floatViewListener = new FloatViewListener(headerView.getHeight() - height_threshold);
                }
                rv.addOnScrollListener(floatViewListener);
            }
        });
    }

    private void initClass(List<ThemeStreetResponse.F3> list, boolean showMSOnly) {
        headerHolder.setClasses(list, showMSOnly);
    }

    private void initServices(List<ThemeStreetResponse.F2> list) {
        headerHolder.setServices(list);
    }

    private void initBanner(List<ThemeStreetResponse.F1> list) {
        headerHolder.setBanners(list);
    }

    @Override
    public boolean isLoading() {
        // Uses the same busy test as the tab handlers: true while the footer is loading or a
        // pull-to-refresh is running.
        return RecyclerViewStateUtils.getFooterViewState(rv) == LoadingFooter.State.Loading || swipeRefreshLayout.isRefreshing();
    }

    @Override
    public void showLoading(int state) {
        // Only state 1 shows the progress dialog; any other state shows nothing here.
        if (state == 1)
            showProgressDialog(R.string.loading);
    }

    @Override
    public void stopLoading(int state) {
        if (state == 1)
            hideProgressDialog();
    }


    /**
     * Holds the header's views and handlers: banners, service images, the class grid, the
     * sort/filter tabs and the empty marker. It reads and changes the outer fragment's sort, rv
     * and swipeRefreshLayout.
     */
    public class HeaderHolder {
        @BindView(R.id.bannerImg)
        public SimpleDraweeView bannerImg;
        @BindView(R.id.vp)
        public ViewPager vp;
        @BindView(R.id.dotsLayout)
        public LinearLayout dotsLayout;
        @BindView(R.id.bannerLayout)
        public ViewGroup bannerLayout;
        @BindView(R.id.servicesLayout)
        public ViewGroup servicesLayout;
        @BindView(R.id.img1)
        public SimpleDraweeView img1;
        @BindView(R.id.img2)
        public SimpleDraweeView img2;
        @BindView(R.id.img3)
        public SimpleDraweeView img3;
        @BindView(R.id.img4)
        public SimpleDraweeView img4;
        @BindView(R.id.classGrdv)
        GridView classGrdv;
        AdViewpagerUtil bannerPager;
        /**
         * Created on the first tap of the general tab and reused on later taps.
         */
        ListPopupWindow sortPopup;
        @BindView(R.id.floatHeaderLayout)
        public ViewGroup floatHeaderLayout;
        @BindView(R.id.floatHeader)
        public View floatHeader;
        @BindView(R.id.header_complex)
        View generalSortTab;
        @BindView(R.id.header_complex_txt)
        TextView tvGeneralSortTabText;
        @BindView(R.id.header_complex_icon)
        ImageView ivGeneralSortTabSelected;
        @BindView(R.id.header_sales)
        View sellAmountSortTab;
        @BindView(R.id.header_sales_txt)
        TextView tvSellAmountSortTabText;
        @BindView(R.id.header_price)
        View priceSortTab;
        @BindView(R.id.header_price_txt)
        TextView tvPriceSortTabText;
        @BindView(R.id.header_price_icon)
        ImageView ivPriceSortTabStatus;
        @BindView(R.id.empty)
        View empty;

        /**
         * Sizes the banner views and the service images from the first value of
         * AppUtils.getScreenSize. For example, with 1080 there, the pager and the single banner
         * image are 360 tall and each service image is 1080 / 4 * 8 / 9 = 240 tall.
         */
        HeaderHolder(View view) {
            ButterKnife.bind(this, view);
            ViewGroup.LayoutParams layoutParams = vp.getLayoutParams();
            layoutParams.height = AppUtils.getScreenSize()[0] / 3;
            vp.setLayoutParams(layoutParams);
            layoutParams = bannerImg.getLayoutParams();
            layoutParams.height = AppUtils.getScreenSize()[0] / 3;
            bannerImg.setLayoutParams(layoutParams);

            SimpleDraweeView[] imgs = {img1, img2, img3, img4};
            int width = AppUtils.getScreenSize()[0];
            int height = (int) (width / 4d * 8 / 9d);
            for (SimpleDraweeView img : imgs) {
                img.getLayoutParams().height = height;
            }
        }

        /**
         * Both methods check the parent first, because adding a view that already has a parent
         * throws an exception.
         */
        public void detachFromFloatLayout() {
            if (floatHeader.getParent() == floatHeaderLayout)
                floatHeaderLayout.removeView(floatHeader);
        }

        public void attachToFloatLayout() {
            if (floatHeader.getParent() != floatHeaderLayout)
                floatHeaderLayout.addView(floatHeader);
        }

        /**
         * Filtering is handled by the activity, and taps are ignored under any other host.
         */
        @OnClick(R.id.header_filter)
        public void onFilterTabClick() {
            FragmentActivity activity = getActivity();
            if (!(activity instanceof ThemeStreetActivity))
                return;

            ((ThemeStreetActivity) activity).onFilterTabClick();
        }

        @OnClick(R.id.header_complex)
        public void onGernalSortTabClick() {
            // The first tap builds and shows the popup. After that, a tap dismisses the popup when
            // getListView is non-null, which is only while it is shown, and shows it otherwise.
            if (sortPopup == null) {
                sortPopup = new ListPopupWindow(getContext());
                final GeneralPopupAdapter popupAdapter = new GeneralPopupAdapter();
                popupAdapter.setOnGeneralItemClickListener(new OnGeneralItemClickListener() {
                    @Override
                    public void onGeneralItemClick(LabelPair item) {
                        // A choice made during a load is refused with a message, but the popup
                        // still closes.
                        if (RecyclerViewStateUtils.getFooterViewState(rv) == LoadingFooter.State.Loading || swipeRefreshLayout.isRefreshing()) {
                            showMsg("正在加载数据中，请稍后");
                        } else {
                            // Picking the current sort again only closes the popup. A new choice
                            // updates the tab label, redraws the rows so the check mark moves,
                            // reloads page 1 and restyles the tabs.
                            if (sort != item.count) {
                                sort = item.count;
                                tvGeneralSortTabText.setText(item.label);
                                popupAdapter.notifyDataSetChanged();
                                initData();
                                updateSortTabs();
                            }
                        }
                        sortPopup.dismiss();
                    }
                });
                sortPopup.setAdapter(popupAdapter);
                sortPopup.setAnchorView(generalSortTab);
                sortPopup.setBackgroundDrawable(null);
                // The popup is as wide as the display and has no background drawable.
                sortPopup.setContentWidth(getResources().getDisplayMetrics().widthPixels);
                sortPopup.show();
            } else if (sortPopup.getListView() != null) {
                sortPopup.dismiss();
            } else
                sortPopup.show();
        }

        @OnClick(R.id.header_sales)
        public void onSaleAmountTabClick() {
            if (RecyclerViewStateUtils.getFooterViewState(rv) == LoadingFooter.State.Loading || swipeRefreshLayout.isRefreshing()) {
                showMsg("正在加载数据中，请稍后");
            } else {
                // Tapping the sales tab again while it is already active does not reload.
                if (sort != SORT_SELL_AMOUNT) {
                    sort = SORT_SELL_AMOUNT;
                    initData();
                    updateSortTabs();
                }
            }
        }

        @OnClick(R.id.header_price)
        public void onPriceTabClick() {
            if (RecyclerViewStateUtils.getFooterViewState(rv) == LoadingFooter.State.Loading || swipeRefreshLayout.isRefreshing()) {
                showMsg("正在加载数据中，请稍后");
            } else {
                // The price tab toggles between up and down, and any other prior sort starts at
                // up. For example, general goes to up, the next tap goes to down, and the tap
                // after that goes back to up. Unlike the other tabs, every tap here reloads.
                if (sort == SORT_PRICE_UP) sort = SORT_PRICE_DOWN;
                else if (sort == SORT_PRICE_DOWN) sort = SORT_PRICE_UP;
                else sort = SORT_PRICE_UP;
                initData();
                updateSortTabs();
            }
        }

        /**
         * Resets all three tabs to unselected, then highlights the one matching sort; an unlisted
         * sort value leaves every tab unselected.
         */
        private void updateSortTabs() {
            setGeneralSortSelected(false);
            setSalesSortSelected(false);
            setPriceSortSelected(false, false);
            switch (sort) {
                case SORT_GENERAL:
                case SORT_NEW:
                case SORT_SALE:
                    setGeneralSortSelected(true);
                    break;
                case SORT_SELL_AMOUNT:
                    setSalesSortSelected(true);
                    break;
                case SORT_PRICE_UP:
                    setPriceSortSelected(true, true);
                    break;
                case SORT_PRICE_DOWN:
                    setPriceSortSelected(true, false);
                    break;

            }
        }

        private void setGeneralSortSelected(boolean selected) {
            if (selected) {
                generalSortTab.setBackgroundResource(R.drawable.blue_line);
                tvGeneralSortTabText.setTextColor(ContextCompat.getColor(getContext(), R.color.custom_blue));
                ivGeneralSortTabSelected.setImageResource(R.drawable.ico_all_pressed);
            } else {
                generalSortTab.setBackgroundResource(R.drawable.dot_white);
                tvGeneralSortTabText.setTextColor(ContextCompat.getColor(getContext(), R.color.black_custom4));
                ivGeneralSortTabSelected.setImageResource(R.drawable.ico_all_normal);
            }
        }

        private void setSalesSortSelected(boolean selected) {
            if (selected) {
                sellAmountSortTab.setBackgroundResource(R.drawable.blue_line);
                tvSellAmountSortTabText.setTextColor(ContextCompat.getColor(getContext(), R.color.custom_blue));
            } else {
                sellAmountSortTab.setBackgroundResource(R.drawable.dot_white);
                tvSellAmountSortTabText.setTextColor(ContextCompat.getColor(getContext(), R.color.black_custom4));
            }
        }

        /**
         * When selected, up chooses the up-arrow icon and false chooses the down-arrow icon. When
         * unselected, the neutral up-down icon is shown.
         */
        private void setPriceSortSelected(boolean selected, boolean up) {
            if (selected) {
                priceSortTab.setBackgroundResource(R.drawable.blue_line);
                tvPriceSortTabText.setTextColor(ContextCompat.getColor(getContext(), R.color.custom_blue));
                if (up)
                    ivPriceSortTabStatus.setImageResource(R.drawable.ico_up_pressed);
                else
                    ivPriceSortTabStatus.setImageResource(R.drawable.ico_down_pressed);
            } else {
                priceSortTab.setBackgroundResource(R.drawable.dot_white);
                tvPriceSortTabText.setTextColor(ContextCompat.getColor(getContext(), R.color.black_custom4));
                ivPriceSortTabStatus.setImageResource(R.drawable.ico_up_down_normal);
            }
        }

        /**
         * A null or empty banner list hides the whole banner area. One banner shows a static
         * image, and two or more show the pager with its dots.
         */
        public void setBanners(final List<ThemeStreetResponse.F1> banners) {
            if (banners == null || banners.size() == 0)
                bannerLayout.setVisibility(View.GONE);
            else if (banners.size() == 1) {
                vp.setVisibility(View.GONE);
                dotsLayout.setVisibility(View.GONE);
                bannerImg.setVisibility(View.VISIBLE);
                ImageLoader2.loadImage(bannerImg, banners.get(0).img_url);
            } else {
                vp.setVisibility(View.VISIBLE);
                dotsLayout.setVisibility(View.VISIBLE);
                bannerImg.setVisibility(View.GONE);
                // The URLs keep banner order, so the index a click reports maps straight back into
                // banners.
                List<String> imgs = new ArrayList<>(banners.size());
                for (ThemeStreetResponse.F1 item : banners) {
                    imgs.add(item.img_url);
                }
                bannerPager = new AdViewpagerUtil(getContext(), vp, dotsLayout, 8, 4, imgs.toArray(new String[0]));
                bannerPager.setOnLoadImageListener(new AdViewpagerUtil.OnLoadImageLisenter() {
                    @Override
                    public void onLoadImage(final Context mContext, String path, ImageView imageView) {
                        ImageLoaderUtils.displayImage(imageView.getContext(), path, imageView, 0, 0, 0, 0);
                    }
                });
                bannerPager.setup();
                bannerPager.setOnItemClickListener(new AdViewpagerUtil.OnAdItemClickListener() {
                    @Override
                    public void onItemClick(View view, int index) {
                        ThemeStreetResponse.F1 item = banners.get(index);
                        // jump_type 0 asks the presenter for the good model, which arrives in
                        // onGotGoodModel. Types 9, 10 and 11 open a web page, and any other type
                        // does nothing.
                        if (item.jump_type == 0) {
                            mPresenter.getGoodModel(item.jump_value);
                        } else if (item.jump_type == 9 || item.jump_type == 10|| item.jump_type == 11) {
                            final Intent intent = new Intent(getActivity(), WebViewActivity.class);
                            // For type 11 a test user is sent to login instead. Other users get
                            // the URL stored as the services tag by getUrlJimilogin, or the item's
                            // jump_value while no String tag exists.
                            if ((item.jump_type == 11) && TestAccountUtil.isTestUser()) {
                                AppUtils2.jumpToLogin(getActivity());
                            } else {
                                if ((item.jump_type == 11))
                                    intent.putExtra("url", servicesLayout.getTag() != null && servicesLayout.getTag() instanceof String ? ((String) servicesLayout.getTag()) : item.jump_value);
                                else
                                    intent.putExtra("url", item.jump_value);
                                startActivity(intent);
                            }
                        }
                    }
                });
            }
        }

        public void releaseBanner() {
            if (bannerPager != null)
                bannerPager.stopAutoScroll();
        }

        /**
         * Fills the four service slots in list order. Slots past the list size are made INVISIBLE,
         * so the shown images keep their positions, and any items after the fourth are not shown.
         */
        public void setServices(List<ThemeStreetResponse.F2> list) {
            if (list == null || list.size() == 0)
                servicesLayout.setVisibility(View.GONE);
            else {
                servicesLayout.setVisibility(View.VISIBLE);
                SimpleDraweeView[] items = {img1, img2, img3, img4};
                for (int i = 0; i < items.length; ++i) {
                    if (i < list.size()) {
                        items[i].setVisibility(View.VISIBLE);
                        final ThemeStreetResponse.F2 item = list.get(i);
                        ImageLoader2.loadImage(items[i], item.img_url);
                        items[i].setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // jump_type -1 shows jump_value as a toast, 9 to 11 open a titled
                                // web page, and 0 opens brand selection. Any other type does
                                // nothing.
                                if (item.jump_type == -1) {
                                    ToastUtil.showToast(item.jump_value);
                                } else if (item.jump_type == 9 || item.jump_type == 10|| item.jump_type == 11) {
                                    final Intent intent = new Intent(getActivity(), WebViewActivity.class);
                                    if ((item.jump_type == 11) && TestAccountUtil.isTestUser()) {
                                        AppUtils2.jumpToLogin(getActivity());
                                    } else {
                                        if ((item.jump_type == 11))
                                            intent.putExtra("url", servicesLayout.getTag() != null && servicesLayout.getTag() instanceof String ? ((String) servicesLayout.getTag()) : item.jump_value);
                                        else
                                            intent.putExtra("url", item.jump_value);
                                        intent.putExtra("title", item.title);
                                        startActivity(intent);
                                    }
                                } else if (item.jump_type == 0) {
                                    Intent intent = new Intent(getActivity(), SelectBandsActivity.class);
                                    // "30" and "31" are sent as types "1" and "2", and any other
                                    // value is passed through as the type.
                                    if ("30".equals(item.jump_value)) {
                                        intent.putExtra("type", "1");
                                    } else if ("31".equals(item.jump_value)) {
                                        intent.putExtra("type", "2");
                                    } else {
                                        intent.putExtra("type", item.jump_value);
                                    }
                                    startActivity(intent);
                                }
                            }
                        });
                    } else
                        items[i].setVisibility(View.INVISIBLE);
                }
            }
        }

        public void setClasses(List<ThemeStreetResponse.F3> list, boolean showMSOnly) {
            // A null or empty list hides the grid; otherwise a new adapter is set on each page-1
            // result.
            if (list == null || list.size() == 0)
                classGrdv.setVisibility(View.GONE);
            else {
                classGrdv.setVisibility(View.VISIBLE);
                classGrdv.setAdapter(new ThemeStreetClassAdapter(list, showMSOnly));
            }
        }

        public void showEmpty() {
            empty.setVisibility(View.VISIBLE);
        }

        public void hideEmpty() {
            empty.setVisibility(View.GONE);
        }
    }

    /**
     * Docks or floats the tab bar after every scroll, based on how far the header has moved.
     */
    public class FloatViewListener extends RecyclerView.OnScrollListener {
        int maxHeight;

        FloatViewListener(int maxHeight) {
            this.maxHeight = maxHeight;
        }

        @Override
        public void onScrolled(RecyclerView rv, int dx, int dy) {
            GridLayoutManager layoutManager = (GridLayoutManager) rv.getLayoutManager();
            int firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();
            HeaderAndFooterRecyclerViewAdapter adapter = (HeaderAndFooterRecyclerViewAdapter) rv.getAdapter();
            View headerView = adapter.getHeaderView();
            // headerY is how far the header's top sits above the list's top. For example, a top of
            // -200 gives 200.
            int headerY = -headerView.getTop();
            // The bar stays docked only while the header is the first visible item and has
            // scrolled up by less than maxHeight; in every other case it floats.
            if (firstVisibleItemPosition == 0 && headerY < maxHeight) {
                toggleFloatView(false);
            } else
                toggleFloatView(true);
        }
    }

    public interface OnGeneralItemClickListener {
        void onGeneralItemClick(LabelPair item);
    }

    /**
     * Rows of the general-sort popup. Each row pairs a label with the sort code it selects: 0, 7
     * and 8, matching SORT_GENERAL, SORT_NEW and SORT_SALE.
     */
    class GeneralPopupAdapter extends BaseAdapter {
        List<LabelPair> data = new ArrayList<>();
        OnGeneralItemClickListener onGeneralItemClickListener;

        GeneralPopupAdapter() {
            data.add(new LabelPair("综合", 0));
            data.add(new LabelPair("新品", 7));
            data.add(new LabelPair("促销", 8));
        }

        @Override
        public int getCount() {
            return data.size();
        }

        @Override
        public LabelPair getItem(int position) {
            return data.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View layout = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_single_choice, parent, false);
            final LabelPair item = getItem(position);
            TextView name = (TextView) layout.findViewById(R.id.name);
            View indicator = layout.findViewById(R.id.chooseFlag);
            name.setText(item.label);
            // The row whose code equals the current sort is drawn blue with its indicator shown;
            // the other rows are black without it.
            if (sort == item.count) {
                name.setTextColor(ContextCompat.getColor(parent.getContext(), R.color.custom_blue));
                indicator.setVisibility(View.VISIBLE);
            } else {
                name.setTextColor(Color.BLACK);
                indicator.setVisibility(View.GONE);
            }
            layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clicks are forwarded only once a listener is set; onGernalSortTabClick sets
                    // one before the popup is first shown.
                    if (onGeneralItemClickListener != null)
                        onGeneralItemClickListener.onGeneralItemClick(item);
                }
            });
            return layout;
        }

        public void setOnGeneralItemClickListener(OnGeneralItemClickListener onGeneralItemClickListener) {
            this.onGeneralItemClickListener = onGeneralItemClickListener;
        }
    }

    /**
     * Loads the next page when the list is scrolled to its end.
     */
    private class LoadMoreListener extends EndlessRecyclerOnScrollListener {
        boolean hasMoreData = true;

        public void setHasMoreData(boolean hasMoreData) {
            this.hasMoreData = hasMoreData;
        }

        @Override
        public void onLoadNextPage(View view) {
            super.onLoadNextPage(view);

            LoadingFooter.State state = RecyclerViewStateUtils.getFooterViewState(rv);
            // A load already running or a refresh in progress blocks another request; the Loading
            // footer set below acts as that guard.
            if (state == LoadingFooter.State.Loading || swipeRefreshLayout.isRefreshing()) {
                Log.d("@Cundong", "the state is Loading, just wait..");
                return;
            }
            // With more data, the footer turns to Loading before updateData, so a further scroll
            // event is refused. Without more data, the end footer is shown and no request is sent.
            if (this.hasMoreData) {
                // loading more
                RecyclerViewStateUtils.setFooterViewState(getActivity(), rv, PAGE_SIZE, LoadingFooter.State.Loading, null);
                updateData(false);
            } else {
                // the end
                RecyclerViewStateUtils.setFooterViewState(getActivity(), rv, PAGE_SIZE, LoadingFooter.State.TheEnd, null);
            }
        }
    }

}
