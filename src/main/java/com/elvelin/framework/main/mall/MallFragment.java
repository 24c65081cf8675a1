/*
 * Shows the mall tab in one of two modes: a city-wide mall page, or the decorated modules of a
 * single shop. Loading starts in initShopData, which records the city and the mode and then asks
 * the presenter for top and other data in city mode, or for shop mall data in shop mode. Each
 * init*Data callback fills the section holders only if its city still equals currentCityName and
 * the mode still matches. Scrolling drives the fade of the top bar and a delayed rebound through a
 * weak handler. Broadcasts, registered in onCreateView and unregistered in onDestroyView, toggle
 * the message dot and the top bar. The first load waits until the tab becomes visible or a
 * pull-to-refresh starts.
 */
package com.elvelin.framework.main.mall;

import android.animation.ArgbEvaluator;
import android.arch.lifecycle.Observer;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.NestedScrollView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.elvelin.framework.activity.ClassifySearchActivity;
import com.elvelin.framework.activity.StatusBarInitializer;
import com.elvelin.framework.activity.TabActivity;
import com.elvelin.framework.base.BaseMvpFragment;
import com.elvelin.framework.base.SuperOldActivity;
import com.elvelin.framework.base.WeakHandler;
import com.elvelin.framework.common.BroadcastActions;
import com.elvelin.framework.http.response.MainPageResponse;
import com.elvelin.framework.http.task.CommonTask;
import com.elvelin.framework.main.MainDelegateView;
import com.elvelin.framework.main.view_holder.MainBanner1Holder;
import com.elvelin.framework.main.view_holder.MainBanner2Holder;
import com.elvelin.framework.main.view_holder.MainBanner3Holder;
import com.elvelin.framework.main.view_holder.MainBrandsHolder;
import com.elvelin.framework.main.view_holder.MainEntryHolder;
import com.elvelin.framework.main.view_holder.WorthBuyViewHolder;
import com.elvelin.framework.main2.view_holder.IViewHolder;
import com.elvelin.framework.main2.view_holder.Main2QuickSaleVpHolder;
import com.elvelin.framework.main2.view_holder.ModuleListHolder;
import com.elvelin.framework.main2.view_holder.SafeViewHolder;
import com.elvelin.framework.main2.view_holder.ThemesHolder;
import com.elvelin.framework.message.MessageNewActivity;
import com.elvelin.framework.myself.activity.entiy.UserEntity;
import com.elvelin.framework.pickshopping.ui.SearchActivity;
import com.elvelin.framework.pickshopping.ui.v2.response.ShopsInSameCityResponse;
import com.elvelin.framework.repository.RepositoryProvider;
import com.elvelin.framework.repository.bean.response.MallPageRes;
import com.elvelin.framework.repository.bean.response.ShopMallResponse;
import com.elvelin.framework.shopping_new.util.Debouncer;
import com.elvelin.framework.store.v2.StoreV2MainActivity;
import com.elvelin.framework.util.AppPreferences;
import com.elvelin.framework.util.AppUtils;
import com.elvelin.framework.util.AppUtils2;
import com.elvelin.framework.util.StringUtils;
import com.elvelin.framework.util.TestAccountUtil;
import com.elvelin.framework.util.UserSessionHelper;
import com.selberix.b2bapp.CityLocation;
import com.selberix.b2bapp.GlobalData;
import com.selberix.b2bapp.MaisidiApplication;
import com.selberix.b2bapp.R;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.List;

public class MallFragment extends BaseMvpFragment implements StatusBarInitializer, MainDelegateView, MallContract.View {
    final boolean DELAY_LOADING = true;

    MallContract.Presenter mPresenter;
    public GlobalData globalData;

    @Override
    public MallContract.Presenter getPresenter() {
        return mPresenter;
    }

    @Override
    public void setPresenter(MallContract.Presenter presenter) {
        mPresenter = presenter;
    }

    @BindView(R.id.title_layout)
    android.view.View title_layout;
    @BindView(R.id.current_shop)
    TextView current_shop;
    @BindView(R.id.topBarLayout)
    android.view.View topBarLayout;
    @BindView(R.id.scan)
    ImageView scan;
    @BindView(R.id.message)
    ImageView message;
    @BindView(R.id.dot)
    android.view.View dot;
    @BindView(R.id.search)
    android.view.View search;
    @BindView(R.id.goTop)
    android.view.View goTop;
    @BindView(R.id.bottom)
    android.view.View bottom;
    @BindView(R.id.empty)
    android.view.View empty;
    @BindView(R.id.state)
    TextView state;
    @BindView(R.id.swipeRefreshLayout)
    PtrFrameLayout swipeRefreshLayout;
    @BindView(R.id.sv)
    NestedScrollView sv;
    @BindView(R.id.tvCity)
    TextView tvCity;
    @BindView(R.id.banner1)
    ViewGroup banner1;
    IViewHolder<MainBanner1Holder> banner1Holder;

    IViewHolder banner2Holder;
    @BindView(R.id.banner2)
    ViewGroup banner2;

    IViewHolder banner3Holder;
    @BindView(R.id.banner3)
    ViewGroup banner3;

    IViewHolder entryHolder;
    @BindView(R.id.entries)
    ViewGroup entries;

    IViewHolder<Main2QuickSaleVpHolder> quickSaleHolder;
    @BindView(R.id.quickSale)
    ViewGroup quickSale;

    IViewHolder worthBuyHolder;
    @BindView(R.id.worthBuy)
    ViewGroup worthBuy;

    IViewHolder brandsHolder;
    @BindView(R.id.brands)
    ViewGroup brands;

    IViewHolder<ThemesHolder> themesHolder;
    @BindView(R.id.themes)
    ViewGroup themes;

    IViewHolder<ModuleListHolder> shopModulesHolder;
    @BindView(R.id.shop)
    ViewGroup shop;

    /**
     * Scroll distance in pixels (44dp) over which the top bar fades in; it is also the starting
     * top margin of the search box.
     */
    int baseHeight;
    static boolean PROMPT_LOCATION = true;
    /**
     * Set by initData, so only the tab's first visibility triggers a load.
     */
    boolean hasInit;
    /**
     * City of the most recent request; results that come back tagged with another city are
     * ignored.
     */
    String currentCityName;
    /**
     * True while a shop is selected; it decides which callbacks may apply data and keeps the top
     * bar opaque and visible.
     */
    boolean inShopMode;
    /**
     * Set by the tourist-login broadcast; onStart reloads once and then clears it.
     */
    boolean shouldRefresh;

    public static MallFragment newInstance() {
        return new MallFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The presenter is not stored here; mPresenter is only assigned in setPresenter.
        new MallPresenter(this, RepositoryProvider.createRepository(getContext()));
        baseHeight = AppUtils.dpToPx(getContext(), 44);
        globalData = MaisidiApplication.getGlobalData();
    }

    @Nullable
    @Override
    public android.view.View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        android.view.View view = inflater.inflate(R.layout.fragment_mall, container, false);
        ButterKnife.bind(this, view);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(BroadcastActions.touristLoginAction);
        intentFilter.addAction("com.selberix.b2bapp.ACTION_MESSAGE_DOT_SHOW");
        intentFilter.addAction("com.selberix.b2bapp.ACTION_MESSAGE_DOT_HIDE");
        intentFilter.addAction("com.selberix.b2bapp.ACTION_ACTIONBAR_SHOW");
        intentFilter.addAction("com.selberix.b2bapp.ACTION_ACTIONBAR_HIDE");
        intentFilter.addAction("com.selberix.b2bapp.ACTION_LOCATION");
        // Registered each time the view is created and paired with the unregister call in
        // onDestroyView, so create and destroy must stay balanced.
        getContext().registerReceiver(receiver, intentFilter);
        return view;
    }

    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) return;
            if (intent.getAction().equals(BroadcastActions.touristLoginAction)) {
                // Reloading is deferred to the next onStart, which follows the login screen being
                // closed.
                shouldRefresh = true;
                new CommonTask(getActivity()).openJimiLogin(false);
            } else if (intent.getAction().equals("com.selberix.b2bapp.ACTION_MESSAGE_DOT_SHOW"))
                dot.setVisibility(android.view.View.VISIBLE);
            else if (intent.getAction().equals("com.selberix.b2bapp.ACTION_MESSAGE_DOT_HIDE"))
                updateMessageDot();
            else if (intent.getAction().equals("com.selberix.b2bapp.ACTION_ACTIONBAR_SHOW"))
                topBarLayout.setVisibility(android.view.View.VISIBLE);
            else if (intent.getAction().equals("com.selberix.b2bapp.ACTION_ACTIONBAR_HIDE"))
                topBarLayout.setVisibility(inShopMode ? android.view.View.VISIBLE : android.view.View.GONE);
        }
    };

    @Override
    public void onDestroyView() {
        // Unregistered before super so the receiver cannot touch views that are being torn down.
        getContext().unregisterReceiver(receiver);
        super.onDestroyView();
    }

    @Override
    public void onViewCreated(android.view.View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        adapterStausBar();
        initView();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // After the first load, hasInit is true and later visibility changes load nothing.
        if (isVisibleToUser && !hasInit)
            initData();
    }

    private void initView() {
        initSwipeRefreshLayout();
        initTopView();

        // Each holder is wrapped in SafeViewHolder; the callbacks call handleData or clearData on
        // the wrapper, while lifecycle calls reach the inner holder through getRealHolder.
        banner1Holder = new SafeViewHolder(new MainBanner1Holder(banner1, 1.588983f, false));
        banner2Holder = new SafeViewHolder(new MainBanner2Holder(banner2));
        banner3Holder = new SafeViewHolder(new MainBanner3Holder(banner3));
        entryHolder = new SafeViewHolder(new MainEntryHolder(entries));
        quickSaleHolder = new SafeViewHolder<>(new Main2QuickSaleVpHolder(quickSale, this, new Main2QuickSaleVpHolder.QuickSaleListener() {
            @Override
            public void onRefreshQuickSaleData() {
                // Uses the observed location's city, not currentCityName; a null location sends a
                // null city.
                CityLocation currentCity = globalData.getLocation().getValue();
                mPresenter.getOtherData(UserSessionHelper.getUser().getSeller_id(), currentCity != null ? currentCity.name : null);
            }
        }));
        worthBuyHolder = new SafeViewHolder(new WorthBuyViewHolder(worthBuy, this));

        brandsHolder = new SafeViewHolder(new MainBrandsHolder(brands, this));
        themesHolder = new SafeViewHolder<>(new ThemesHolder(themes, this));
        shopModulesHolder = new SafeViewHolder<>(new ModuleListHolder(shop, this));

        // The observer is bound to this fragment's lifecycle; the city label falls back to the
        // location-failed text when the location or its name is null or empty.
        globalData.getLocation().observe(this, new Observer() {
            @Override
            public void onChanged(@Nullable Object location) {
                updateCityText((CityLocation) location);
            }

            public void updateCityText(@Nullable CityLocation location) {
                tvCity.setText(StringUtils.defaultIfEmpty(location != null ? location.name : null, "定位失败"));
            }
        });
    }

    private void initSwipeRefreshLayout() {
        swipeRefreshLayout.setPtrHandler(new PtrHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // Pull-to-refresh goes through initData, which always returns the page to city
                // mode.
                initData();
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, android.view.View content, android.view.View header) {
                // Refresh is allowed only when the content can no longer scroll up, that is, when
                // it is at the top.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }
        });
        ((com.elvelin.framework.common.CustomPtrFrameLayout) swipeRefreshLayout).init(swipeRefreshLayout.getContext());
    }


    /**
     * Created with the fragment instance, so it exists before any scroll listener uses it.
     */
    Handler handler = new ReboundHandler(this);
    Debouncer scheduler = new Debouncer(handler);

    // Message 1 scrolls the page back so the bottom footer is hidden again
    public static class ReboundHandler extends WeakHandler<MallFragment> {
        public ReboundHandler(MallFragment actualObject) {
            super(actualObject);
        }

        @Override
        protected void onHandleMessage(Message msg) {
            // get() returns the fragment held by the WeakHandler; only message 1 is acted on.
            if (msg.what == 1)
                get().reboundScrollView();
        }
    }

    private void initTopView() {
        updateMessageDot();
        sv.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            ArgbEvaluator argbEvaluator = new ArgbEvaluator();
            int margin1 = AppUtils.dpToPx(getContext(), 22);
            int margin2 = AppUtils.dpToPx(getContext(), 48);
            int margin3 = AppUtils.dpToPx(getContext(), 6);
            float lastRatio;

            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                int scrollHeight = sv.getHeight();

                // Every scroll event cancels any pending rebound. A new one is scheduled only
                // while the footer is on screen, so the rebound fires 500 ms after scrolling
                // stops. Example: content 3000, viewport 1800, footer 100, scrollY 1150 gives 3050
                // > 3000, so a rebound is scheduled.
                handler.removeMessages(1);
                if (scrollY + scrollHeight + bottom.getHeight() > sv.getChildAt(0).getHeight())
                    handler.sendEmptyMessageDelayed(1, 500);

                // The go-top button appears once the page has scrolled more than one viewport
                // height.
                if (scrollY > scrollHeight)
                    goTop.setVisibility(android.view.View.VISIBLE);
                else
                    goTop.setVisibility(android.view.View.GONE);

                // Shop mode keeps a fixed opaque bar, so the fade below is skipped.
                if (inShopMode) return;
                // fade the top bar in as the page scrolls through the first baseHeight pixels
                float ratio = Math.min(1f, Math.max(0, scrollY * 1f / baseHeight));
                // Skips redundant work, for example while scrolling anywhere past baseHeight,
                // where the ratio stays at 1.
                if (lastRatio == ratio)
                    return;
                // The alpha byte grows with the ratio over a fixed RGB of F8F8F8: ratio 0.5 gives
                // alpha 0x7F, so the color is 0x7FF8F8F8, and ratio 1 gives 0xFFF8F8F8.
                int color = 0xF8F8F8 + ((int) (0xFF * ratio) << 24);
                topBarLayout.setBackgroundColor(inShopMode ? ContextCompat.getColor(getContext(), R.color.blue_custom8) : color);

                ((SuperOldActivity) getActivity()).setStatusBarTrans(ratio >= 1);
                if (ratio < 1) {
                    scan.setImageResource(R.drawable.ico_scan);
                    message.setImageResource(R.drawable.index_message);
                } else {
                    scan.setImageResource(R.drawable.ico_scan_gray);
                    message.setImageResource(R.drawable.index_message_gray);
                }
                // The title slides up by baseHeight and fades out at the same time.
                title_layout.setY(-ratio * baseHeight);
                title_layout.setAlpha(1 - ratio);

                ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) search.getLayoutParams();
                // Horizontal margins go from 22dp to 48dp and the top margin from baseHeight to
                // 6dp. Example at ratio 0.5 with density 3: horizontal margin 66 + 78 = 144px, top
                // margin 132 - 63 = 69px.
                int horizontalMargin = (int) (margin1 + (margin2 - margin1) * ratio);
                layoutParams.setMargins(horizontalMargin, (int) (baseHeight + (margin3 - baseHeight) * ratio), horizontalMargin, 0);
                layoutParams.setMarginStart(horizontalMargin);
                layoutParams.setMarginEnd(horizontalMargin);
                search.setLayoutParams(layoutParams);

                // The search background tint blends between two translucent colors in step with
                // the ratio.
                search.getBackground().setColorFilter((Integer) argbEvaluator.evaluate(ratio, 0xE6FFFFFF, 0xE6D9D9D9), PorterDuff.Mode.SRC);

                lastRatio = ratio;
            }

        });
    }

    @Override
    public void initStatusBar() {
        // Recomputes the ratio from the current scroll so the status bar matches the top bar when
        // the host asks again; sv is null before binding and the activity is null when the
        // fragment is detached.
        if (sv != null && getActivity() != null) {
            float ratio = Math.min(1f, Math.max(0, sv.getScrollY() * 1f / baseHeight));
            ((SuperOldActivity) getActivity()).setStatusBarTrans(ratio >= 1);
        }
    }

    private void updateMessageDot() {
        // The dot is shown if either message flag is set; a missing flag reads as false.
        boolean messageNormal = AppPreferences.getInstance().getPreferences().getBoolean("messageNormal", false);
        boolean messageCustomerService = AppPreferences.getInstance().getPreferences().getBoolean("messageCustomerService", false);
        dot.setVisibility((messageNormal || messageCustomerService) ? android.view.View.VISIBLE : android.view.View.GONE);
    }

    private void initData() {
        // Set before the requests are sent, so a visibility change during loading does not start a
        // second load.
        hasInit = true;

        current_shop.setText("查看附近门店");
        // initData always passes a null shop, which selects city mode, with the located city or
        // null.
        initShopData(null, globalData.getLocation().getValue() != null ? globalData.getLocation().getValue().name : null);
    }

    @Override
    public void onStart() {
        Log.e(this.getClass().getSimpleName(), "onStart");
        super.onStart();
        // Holders are null until initView has run; each resume here mirrors a pause in onStop.
        if (banner1Holder != null)
            banner1Holder.getRealHolder().resume();
        if (themesHolder != null)
            themesHolder.getRealHolder().resumeScroll();
        if (quickSaleHolder != null)
            quickSaleHolder.getRealHolder().refresh();
        if(shopModulesHolder != null)
            shopModulesHolder.getRealHolder().resumeHolders();
        // Runs the reload that the tourist-login broadcast deferred, then clears the flag so it
        // happens once.
        if (shouldRefresh) {
            initData();
            shouldRefresh = false;
        }
    }


    @Override
    public void onStop() {
        super.onStop();
        if (banner1Holder != null)
            banner1Holder.getRealHolder().pause();
        if (themesHolder != null)
            themesHolder.getRealHolder().stopScroll();
        if (quickSaleHolder != null)
            quickSaleHolder.getRealHolder().stopCountdowns();
        if(shopModulesHolder != null)
            shopModulesHolder.getRealHolder().stopHolders();
    }

    @Override
    public void showLoading(int requestCode) {
        // Only request code 11 shows a progress dialog; stopLoading dismisses the dialog for every
        // code.
        if (requestCode == 11)
            showProgressDialog("加载中...");
    }

    @Override
    public void stopLoading(int requestCode) {
        dismissProgressDialog();
    }

    @OnClick(R.id.search)
    public void search() {
        // Search needs the stored product URL; if it is missing or empty, the tap does nothing.
        String url = AppPreferences.getInstance().getPreferences().getString("produbasecturl", null);
        if (!TextUtils.isEmpty(url))
            SearchActivity.start(getActivity(), url);
    }

    @OnClick(R.id.tvCity)
    public void changeCity() {
        // The result comes back to onActivityResult, which only logs it and passes it to super.
        startActivityForResult(new Intent(getContext(), StoreV2MainActivity.class), REQUEST_CODE_SWITCH_CITY_OR_SHOP);
    }

    @OnClick(R.id.scan)
    public void scan() {
        ((TabActivity)getActivity()).checkPermissions();
    }

    public void classify() {
        String url = AppPreferences.getInstance().getPreferences().getString("produbasecturl", null);
        if (!TextUtils.isEmpty(url))
            startActivity(new Intent(getContext(), ClassifySearchActivity.class)
                    .putExtra("UserEntity", UserSessionHelper.getUser())
                    .putExtra("producturl", url));
    }

    @OnClick(R.id.message)
    public void message() {
        // Test accounts are sent to login instead of the message screen.
        if (TestAccountUtil.isTestUser()) {
            AppUtils2.jumpToLogin(getActivity());
            return;
        }
        getActivity().startActivity(new Intent(getActivity(), MessageNewActivity.class));
    }

    @OnClick(R.id.goTop)
    public void goTop() {
        sv.scrollTo(0, 0);
    }

    public void onFinish() {
        getActivity().finish();
    }

    @Override
    public void initMainTopData(String city, MainPageResponse data) {
        // Dropped if the fragment is detached or if a shop was picked after the request was sent.
        if (getContext() == null || inShopMode) return;

        // A response for a city other than the latest request is ignored.
        if (StringUtils.equalsNullSafe(currentCityName, city)) {
            // Removing the BELOW rule lets the content scroll under the translucent top bar; shop
            // mode adds the rule back.
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) swipeRefreshLayout.getLayoutParams();
            layoutParams.removeRule(RelativeLayout.BELOW);
            swipeRefreshLayout.setLayoutParams(layoutParams);

            topBarLayout.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.transparent));

            banner1Holder.handleData(data.banner1);
            banner2Holder.handleData(data.banner2);
            banner3Holder.handleData(data.banner3);
            entryHolder.handleData(data.bkimg, data.entrance);
            // Clears shop modules left over from an earlier shop-mode visit.
            shopModulesHolder.clearData();
        }
    }

    @Override
    public void initOtherData(String city, MallPageRes data) {
        // Unlike the other callbacks, this one does not check getContext before touching views.
        if (inShopMode) return;

        if (StringUtils.equalsNullSafe(currentCityName, city)) {
            quickSaleHolder.handleData(data.Data.seckill);
            worthBuyHolder.handleData(data.Data.Worthbuying);

            brandsHolder.handleData(data.Data.Brandbuying);
            themesHolder.handleData(data.Data.special);

            // Only this callback marks the page as loaded and ends pull-to-refresh, so the footer
            // appears once the other data arrives.
            setHasData(true, null);
            swipeRefreshLayout.refreshComplete();
        }
    }

    @Override
    public void initShopData(ShopsInSameCityResponse.Shop shop, String currentCityName) {
        // Shows the loading state before any request is sent; in city mode the empty view stays
        // hidden.
        setHasData(false, getString(R.string.loading));

        UserEntity entity = UserSessionHelper.getUser();
        this.currentCityName = currentCityName;
        // The mode is set here, before the requests, so the callbacks' mode checks reject
        // responses from the previous mode.
        this.inShopMode = shop != null;
        if (shop == null) {
            mPresenter.getTopData(entity.getSeller_id(), currentCityName);
            mPresenter.getOtherData(entity.getSeller_id(), currentCityName);
        } else {
            mPresenter.getShopMallData(entity.getSeller_id(), shop, currentCityName);
        }
    }

    private void setHasData(boolean hasData, String msg) {
        // The footer is shown only when there is data; the empty view and its message are used
        // only in shop mode.
        bottom.setVisibility(hasData ? android.view.View.VISIBLE : android.view.View.GONE);
        if (!inShopMode)
            empty.setVisibility(android.view.View.GONE);
        else {
            empty.setVisibility(hasData ? android.view.View.GONE : android.view.View.VISIBLE);
            state.setText(msg);
        }
    }

    @Override
    public void initShopMallData(String city, List<ShopMallResponse.Module> data) {
        // Shop-mode counterpart of initMainTopData, with the same detach, mode and stale-city
        // checks.
        if (getContext() == null || !inShopMode) return;

        if (StringUtils.equalsNullSafe(currentCityName, city)) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) swipeRefreshLayout.getLayoutParams();
            // Shop content sits below the opaque top bar instead of scrolling under it.
            layoutParams.addRule(RelativeLayout.BELOW, R.id.topBarLayout);
            swipeRefreshLayout.setLayoutParams(layoutParams);

            topBarLayout.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.blue_custom8));

            // Clears every city-mode section so that only the shop modules remain visible.
            banner1Holder.clearData();
            banner2Holder.clearData();
            banner3Holder.clearData();
            entryHolder.clearData();
            quickSaleHolder.clearData();
            worthBuyHolder.clearData();
            brandsHolder.clearData();
            themesHolder.clearData();

            shopModulesHolder.handleData(data);

            // A null or empty module list shows the not-yet-decorated message in the empty view.
            setHasData(data != null && data.size() > 0, "该店铺还没有装修");
            swipeRefreshLayout.refreshComplete();
        }
    }

    private void reboundScrollView() {
        // Scrolls so the footer sits just below the viewport. Example: content 3000, viewport
        // 1800, footer 100 gives scrollY 1100.
        if (sv != null)
            sv.scrollTo(0, sv.getChildAt(0).getHeight() - sv.getHeight() - bottom.getHeight());
    }

    @Override
    public UserEntity getUserEntity() {
        // Returns the session user from UserSessionHelper on every call.
        return UserSessionHelper.getUser();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.e(this.getClass().getSimpleName(), "onActivityResult");
        super.onActivityResult(requestCode, resultCode, data);
    }
}
