/*
 * Hosts the main shopping page: a pull-to-refresh scroll view whose sections are each drawn by a
 * holder, fed by a MainContract presenter. onCreateView binds the views and registers a receiver;
 * onViewCreated then builds the holders in initView before initData asks the presenter for top and
 * other data. That data returns through initMainTopData and initMainOtherData, which route each
 * part to its holder. Scrolling drives the top bar fade, the go-to-top button and a delayed
 * rebound that scrolls the bottom view back out of sight. Broadcasts for login, the message dot,
 * the action bar and location update the bar while the view exists.
 */
package com.elvelin.framework.main;

import android.animation.ArgbEvaluator;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.widget.NestedScrollView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.elvelin.framework.activity.ClassifySearchActivity;
import com.elvelin.framework.activity.TabActivity;
import com.elvelin.framework.base.BaseMvpFragment;
import com.elvelin.framework.base.WeakHandler;
import com.elvelin.framework.common.BroadcastActions;
import com.elvelin.framework.http.response.MainPageResponse;
import com.elvelin.framework.http.task.CommonTask;
import com.elvelin.framework.main.address.MainAddressActivity;
import com.elvelin.framework.main.view_holder.MainBanner1Holder;
import com.elvelin.framework.main.view_holder.MainBanner2Holder;
import com.elvelin.framework.main.view_holder.MainBanner3Holder;
import com.elvelin.framework.main.view_holder.MainBrandsHolder;
import com.elvelin.framework.main.view_holder.MainClassesHolder;
import com.elvelin.framework.main.view_holder.MainEntryHolder;
import com.elvelin.framework.main.view_holder.MainGrouponHolder;
import com.elvelin.framework.main.view_holder.MainQuickSaleHolder;
import com.elvelin.framework.main.view_holder.MainStagesHolder;
import com.elvelin.framework.main.view_holder.MainThemesHolder;
import com.elvelin.framework.main.view_holder.WorthBuyViewHolder;
import com.elvelin.framework.message.MessageNewActivity;
import com.elvelin.framework.myself.activity.entiy.UserEntity;
import com.elvelin.framework.pickshopping.ui.SearchActivity;
import com.elvelin.framework.repository.RepositoryProvider;
import com.elvelin.framework.repository.bean.response.MainPageRes;
import com.elvelin.framework.store.response.entity.CityEntity;
import com.elvelin.framework.util.AppPreferences;
import com.elvelin.framework.util.AppUtils;
import com.elvelin.framework.util.AppUtils2;
import com.elvelin.framework.util.StringUtils;
import com.elvelin.framework.util.TestAccountUtil;
import com.elvelin.framework.util.UserSessionHelper;
import com.selberix.b2bapp.CityLocation;
import com.selberix.b2bapp.MaisidiApplication;
import com.selberix.b2bapp.R;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

public class MainFragment extends BaseMvpFragment implements MainContract.View, MainDelegateView {
    /**
     * Assigned only in setPresenter. initData and the quick-sale refresh callback call it without
     * a null check, so it must be set before onViewCreated runs.
     */
    MainContract.Presenter mPresenter;
    /**
     * Lives from onCreateView to onDestroyView, so it only touches bound views while they exist.
     * The dot actions also store the flag under messageDot, so initTopView can restore it the next
     * time the view is created.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) return;
            if (intent.getAction().equals(BroadcastActions.touristLoginAction)) {
                // The cached user is replaced before initData, because initData reads the seller
                // id from userEntity.
                userEntity = UserSessionHelper.getUser();
                initData();
                new CommonTask(getActivity()).openJimiLogin(false);
            } else if (intent.getAction().equals("com.selberix.b2bapp.ACTION_MESSAGE_DOT_SHOW")) {
                AppPreferences.getInstance().putBoolean("messageDot", true);
                dot.setVisibility(View.VISIBLE);
            } else if (intent.getAction().equals("com.selberix.b2bapp.ACTION_MESSAGE_DOT_HIDE")) {
                AppPreferences.getInstance().putBoolean("messageDot", false);
                dot.setVisibility(View.GONE);
            } else if (intent.getAction().equals("com.selberix.b2bapp.ACTION_ACTIONBAR_SHOW")) {
                topBarLayout.setVisibility(View.VISIBLE);
            }else if (intent.getAction().equals("com.selberix.b2bapp.ACTION_ACTIONBAR_HIDE")) {
                topBarLayout.setVisibility(View.GONE);
            } else if(intent.getAction().equals("com.selberix.b2bapp.ACTION_LOCATION")) {
                // Same lookup as in initTopView: a null location or an empty name shows the
                // fallback label.
                CityLocation cityLocation = MaisidiApplication.getGlobalData().getLocation().getValue();
                tvCity.setText(StringUtils.defaultIfEmpty(cityLocation == null ? null : cityLocation.name, "未知"));
            }
        }
    };
    @BindView(R.id.swipeRefreshLayout)
    PtrFrameLayout swipeRefreshLayout;
    @BindView(R.id.topBar)
    View topBar;
    @BindView(R.id.search)
    View search;
    @BindView(R.id.tvCity)
    TextView tvCity;
    @BindView(R.id.scan)
    ImageView scan;
    @BindView(R.id.message)
    ImageView message;
    @BindView(R.id.sv)
    NestedScrollView sv;
    @BindView(R.id.banner1)
    ViewGroup banner1;
    @BindView(R.id.banner2)
    ViewGroup banner2;
    @BindView(R.id.banner3)
    ViewGroup banner3;
    @BindView(R.id.entries)
    ViewGroup entries;
    @BindView(R.id.quickSale)
    ViewGroup quickSale;
    @BindView(R.id.worthBuy)
    ViewGroup worthBuy;
    @BindView(R.id.brands)
    ViewGroup brands;
    @BindView(R.id.digits)
    ViewGroup digits;
    @BindView(R.id.quality)
    ViewGroup quality;
    @BindView(R.id.themes)
    ViewGroup themes;
    @BindView(R.id.groupon)
    ViewGroup groupon;
    @BindView(R.id.stage)
    ViewGroup stage;
    /**
     * Footer view; the scroll listener and reboundScrollView use its height, and initMainOtherData
     * makes it visible.
     */
    @BindView(R.id.bottom)
    View bottom;
    @BindView(R.id.goTop)
    View goTop;
    @BindView(R.id.dot)
    View dot;
    @BindView(R.id.topBarLayout)
    View topBarLayout;

    /**
     * One holder per page section, created in initView and filled by the two data callbacks.
     * digitsHolder and qualityHolder share the MainClassesHolder type but draw into different
     * containers.
     */
    MainBanner1Holder banner1Holder;
    MainBanner2Holder banner2Holder;
    MainBanner3Holder banner3Holder;
    MainEntryHolder entryHolder;
    MainQuickSaleHolder quickSaleHolder;
    WorthBuyViewHolder worthBuyHolder;
    MainBrandsHolder brandsHolder;
    MainClassesHolder digitsHolder;
    MainClassesHolder qualityHolder;
    MainThemesHolder themesHolder;
    MainGrouponHolder grouponHolder;
    MainStagesHolder stagesHolder;
    /**
     * Current user. Its seller id keys every presenter request; it is reloaded in onCreateView and
     * after a tourist login.
     */
    UserEntity userEntity;
    /**
     * Delivers message 1 to reboundScrollView. The scroll listener posts this message and cancels
     * it.
     */
    Handler handler = new ReboundHandler(this);

    @Override
    public UserEntity getUserEntity() {
        return userEntity;
    }

    @Override
    public void setPresenter(MainContract.Presenter presenter) {
        mPresenter = presenter;
    }

    @Override
    public MainContract.Presenter getPresenter() {
        return mPresenter;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The constructed presenter is not stored here; this fragment receives its presenter only
        // through setPresenter.
        new MainPresenter(this, RepositoryProvider.createRepository(getContext()));
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Views are bound and the user is loaded before the receiver is registered, because the
        // receiver writes to bound views and to userEntity.
        View view = inflater.inflate(R.layout.fragment_main2, container, false);
        ButterKnife.bind(this, view);
        userEntity = UserSessionHelper.getUser();

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(BroadcastActions.touristLoginAction);
        intentFilter.addAction("com.selberix.b2bapp.ACTION_MESSAGE_DOT_SHOW");
        intentFilter.addAction("com.selberix.b2bapp.ACTION_MESSAGE_DOT_HIDE");
        intentFilter.addAction("com.selberix.b2bapp.ACTION_ACTIONBAR_SHOW");
        intentFilter.addAction("com.selberix.b2bapp.ACTION_ACTIONBAR_HIDE");
        intentFilter.addAction("com.selberix.b2bapp.ACTION_LOCATION");
        getContext().registerReceiver(receiver, intentFilter);
        return view;
    }

    @Override
    public void onDestroyView() {
        // Pairs with the registration in onCreateView through the same context. Without it, the
        // receiver would keep reaching views after they are gone.
        getContext().unregisterReceiver(receiver);
        super.onDestroyView();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initView must run before initData, because the data callbacks write into holders that
        // initView creates.
        initView();

        initData();
    }

    private void initView() {
        initSwipeRefreshLayout();
        initTopView();

        banner1Holder = new MainBanner1Holder(banner1, 1.588983F, true);
        banner2Holder = new MainBanner2Holder(banner2);
        banner3Holder = new MainBanner3Holder(banner3);
        entryHolder = new MainEntryHolder(entries);
        // Refreshing quick sale reissues the whole other-data request, so every section fed by
        // initMainOtherData is rebound as well.
        quickSaleHolder = new MainQuickSaleHolder(quickSale, this, new MainQuickSaleHolder.QuickSaleListener() {

            @Override
            public void onRefreshQuickSaleData() {
                mPresenter.getOtherData(userEntity.getSeller_id());
            }
        });
        worthBuyHolder = new WorthBuyViewHolder(worthBuy, this);
        brandsHolder = new MainBrandsHolder(brands, this);
        digitsHolder = new MainClassesHolder(digits, this);
        qualityHolder = new MainClassesHolder(quality, this);
        themesHolder = new MainThemesHolder(themes, this);
        grouponHolder = new MainGrouponHolder(groupon, this);
        stagesHolder = new MainStagesHolder(stage, this);
    }

    private void initSwipeRefreshLayout() {
        swipeRefreshLayout.setPtrHandler(new PtrHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout ptrFrameLayout) {
                // refreshComplete follows directly after the requests are issued, not after the
                // data callbacks, so the header closes independently of the responses.
                initData();
                // refresh complete
                swipeRefreshLayout.refreshComplete();
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // A pull is allowed only when the content cannot scroll further up, using the
                // library's default check.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }
        });
        ((com.elvelin.framework.common.CustomPtrFrameLayout) swipeRefreshLayout).init(swipeRefreshLayout.getContext());
    }

    private void initTopView() {
        //显示红点
        boolean showDot = AppPreferences.getInstance().getPreferences().getBoolean("messageDot", false);
        // Restores the dot from the flag that the receiver stores on the show and hide broadcasts.
        dot.setVisibility(showDot ? View.VISIBLE : View.GONE);
        //显示城市
        CityLocation cityLocation = MaisidiApplication.getGlobalData().getLocation().getValue();
        // Falls back to the default label when no location is known or its name is empty.
        tvCity.setText(StringUtils.defaultIfEmpty(cityLocation == null ? null : cityLocation.name, "未知"));

        // Each scroll event recomputes a 0..1 progress ratio that drives the top bar's colour,
        // icons, city label and search box layout.
        sv.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            // These listener fields persist between events: the dp sizes are converted once, and
            // lastRatio remembers the last ratio applied.
            ArgbEvaluator argbEvaluator = new ArgbEvaluator();
            // baseHeight (44dp) is the scroll distance over which the bar goes from clear to
            // opaque. margin1 and margin2 are the search box side margins at ratio 0 and 1, and
            // margin3 is its top margin at ratio 1.
            int baseHeight = AppUtils.dpToPx(getContext(), 44);
            int margin1 = AppUtils.dpToPx(getContext(), 22);
            int margin2 = AppUtils.dpToPx(getContext(), 48);
            int margin3 = AppUtils.dpToPx(getContext(), 6);
            float lastRatio;

            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                int visibleHeight = sv.getHeight();
                // Every scroll cancels a pending rebound. The rebound therefore fires only 500 ms
                // after the last scroll event that still showed the bottom view.
                handler.removeMessages(1);
                // True once scrollY + window height > content height − bottom height. For example,
                // with content 3000, window 1000 and bottom 200, any scrollY above 1800 schedules
                // the rebound.
                if (scrollY + visibleHeight + bottom.getHeight() > sv.getChildAt(0).getHeight()) {
                    handler.sendEmptyMessageDelayed(1, 500);
                }

                // The go-to-top button appears only after scrolling past one full window height.
                if (scrollY > visibleHeight) {
                    goTop.setVisibility(View.VISIBLE);
                } else {
                    goTop.setVisibility(View.GONE);
                }

                // Scroll progress over baseHeight, clamped to 0..1. A scrollY of half baseHeight
                // gives 0.5, and anything past baseHeight stays at 1.
                float ratio = Math.min(1, Math.max(0, scrollY * 1f / baseHeight));
                // Skips redrawing when the ratio is unchanged, for example while scrolling beyond
                // baseHeight. Since lastRatio starts at 0, events at the very top are skipped too.
                if (lastRatio == ratio) return;

                // The alpha goes into the top byte over a fixed 0xf8f8f8. At ratio 0.5, (int)127.5
                // = 127, giving 0x7ff8f8f8.
                topBar.setBackgroundColor(((int) (ratio * 255) << 24) + 0xf8f8f8);
                // Light icons are used while the bar is translucent; the gray ones appear only
                // once the ratio reaches 1.
                if (ratio < 1) {
                    scan.setImageResource(R.drawable.ico_scan);
                    message.setImageResource(R.drawable.index_message);
                } else {
                    scan.setImageResource(R.drawable.ico_scan_gray);
                    message.setImageResource(R.drawable.index_message_gray);
                }
                // The city label moves up by up to baseHeight and fades out as the ratio rises.
                tvCity.setY(-ratio * baseHeight);
                tvCity.setAlpha(1 - ratio);
                //修改search
                ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) search.getLayoutParams();
                // Side margins move from margin1 to margin2, and the top margin moves from
                // baseHeight down to margin3. At ratio 0.5 that gives 35dp sides and a 25dp top,
                // in pixels.
                int margin = (int) (margin1 + (margin2 - margin1) * ratio);
                lp.setMargins(margin, (int) (baseHeight + (margin3 - baseHeight) * ratio), margin, 0);
                // Start and end margins are set alongside left and right so that both layout
                // directions get the same value.
                lp.setMarginStart(margin);
                lp.setMarginEnd(margin);
                search.setLayoutParams(lp);
                // The box tint blends between two semi-transparent colours by the same ratio. SRC
                // mode paints the filter colour in place of the drawable's own colour.
                search.getBackground().setColorFilter(((Integer) argbEvaluator.evaluate(ratio, 0xA0ffffff, 0xA0d9d9d9)).intValue(), PorterDuff.Mode.SRC);
                lastRatio = ratio;
            }
        });
    }

    private void initData() {

        // Both requests read the seller id from userEntity, so the user must be non-null here.
        mPresenter.getTopData(userEntity.getSeller_id());
        mPresenter.getOtherData(userEntity.getSeller_id());
    }

    @Override
    public void onStart() {
        super.onStart();
        // Holders exist only after onViewCreated, hence the null checks. This resumes the banner
        // and stage scrolling and refreshes quick sale; onStop undoes each of these.
        if (banner1Holder != null)
            banner1Holder.resume();
        if (quickSaleHolder != null) {
            quickSaleHolder.refresh();
        }
        if (stagesHolder != null)
            stagesHolder.resumeScroll();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Mirrors onStart: pauses the banner, cancels the quick-sale countdown and stops the
        // stages holder.
        if (banner1Holder != null)
            banner1Holder.pause();
        if (quickSaleHolder != null) {
            quickSaleHolder.cancelCountDown();
        }
        if (stagesHolder != null)
            stagesHolder.onStop();
    }

    /**
     * Only request code 11 opens the dialog, while stopLoading closes it for any code.
     */
    @Override
    public void showLoading(int requestCode) {
        //11正在加载
        if (requestCode == 11) showProgressDialog("加载中...");
    }

    @Override
    public void stopLoading(int requestCode) {
        dismissProgressDialog();
    }

    @OnClick(R.id.search)
    public void search() {
        // Search opens only when a non-empty URL is stored under produbasecturl; otherwise the tap
        // does nothing.
        String mSearchUrl = AppPreferences.getInstance().getPreferences().
                getString("produbasecturl", null);
        if (!TextUtils.isEmpty(mSearchUrl)) {
            SearchActivity.start(getActivity(), mSearchUrl);
        }
    }

    @OnClick(R.id.tvCity)
    public void changeCity() {
        // The picked city comes back in onActivityResult under REQUEST_CODE_SWITCH_CITY.
        startActivityForResult(new Intent(getContext(), MainAddressActivity.class), MainContract.View.REQUEST_CODE_SWITCH_CITY);
    }

    /**
     * Delegates to the host activity, which must be a TabActivity for the cast to succeed.
     */
    @OnClick(R.id.scan)
    public void scan() {
        ((TabActivity) getActivity()).checkPermissions();
    }

    /**
     * Not bound to a click here. It passes the user and the stored search URL to the classify
     * screen and does nothing when the URL is empty.
     */
    public void classify() {
        String mSearchUrl = AppPreferences.getInstance().getPreferences().
                getString("produbasecturl", null);
        if (!TextUtils.isEmpty(mSearchUrl))
            startActivity(new Intent(getContext(),
                    ClassifySearchActivity.class).putExtra("UserEntity", userEntity).putExtra("producturl", mSearchUrl));
    }

    @OnClick(R.id.message)
    public void message() {
        // Test users are sent to login instead of the message screen.
        if (TestAccountUtil.isTestUser()) {
            AppUtils2.jumpToLogin(getActivity());
            return;
        }
        // This broadcast also reaches this fragment's own receiver, which clears the stored dot
        // flag and hides the dot.
        getActivity().sendBroadcast(new Intent("com.selberix.b2bapp.ACTION_MESSAGE_DOT_HIDE"));
        getActivity().startActivity(new Intent(getActivity(), MessageNewActivity.class));
    }

    @OnClick(R.id.goTop)
    public void goTop() {
        // Once the scroll falls back under one window height, the scroll listener hides goTop
        // again.
        sv.smoothScrollTo(0, 0);
    }

    public void onFinish() {
        getActivity().finish();
    }

    public static MainFragment newInstance() {
        return new MainFragment();
    }

    @Override
    public void initMainTopData(MainPageResponse response) {
        // Called with the top-data response; each field goes to its matching holder created in
        // initView.
        banner1Holder.setBanners(response.getBanner1AsBannerItems());
        banner2Holder.bindEntries(response.banner2);
        banner3Holder.setData(response.banner3);
        entryHolder.setData(response.bkimg, response.entrance);
    }

    @Override
    public void initMainOtherData(MainPageRes res) {
        // Routes each part of res.Data to its section holder, then shows the bottom view, whose
        // height the scroll listener measures.
        quickSaleHolder.bindData(res.Data.A16);
        worthBuyHolder.bindPart(res.Data.A19);
        brandsHolder.setData(res.Data.A110);
        digitsHolder.setData(res.Data.A111);
        qualityHolder.setData(res.Data.A113);
        themesHolder.bindThemes(res.Data.A115);
        grouponHolder.setData(res.Data.A116);
        stagesHolder.setData(res.Data.A117);
        bottom.setVisibility(View.VISIBLE);
    }

    private void reboundScrollView() {
        if (sv != null) {
            // Scrolls so the window ends just above the bottom view. The target is content height
            // − window height − bottom height, for example 3000 − 1000 − 200 = 1800.
            sv.smoothScrollTo(0, sv.getChildAt(0).getHeight() - sv.getHeight() - bottom.getHeight());
        }
    }

    /**
     * As a static nested class, the handler holds no implicit reference to the fragment; it
     * reaches the fragment through get().
     */
    public static class ReboundHandler extends WeakHandler<MainFragment> {
        public ReboundHandler(MainFragment mainFragment) {
            super(mainFragment);
        }

        @Override
        protected void onHandleMessage(Message msg) {
            // Only message 1, posted by the scroll listener, triggers the rebound.
            if (msg.what == 1) get().reboundScrollView();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful return from the city picker that carries a city extra changes the
        // label. No data is reloaded, and the global location is not touched.
        if (requestCode == MainContract.View.REQUEST_CODE_SWITCH_CITY && resultCode == Activity.RESULT_OK) {
            if (data != null && data.hasExtra("city")) {
                // The extra is read as a Serializable and cast to CityEntity.
                CityEntity cityEntity = (CityEntity) data.getSerializableExtra("city");
                tvCity.setText(cityEntity.city_name);
            }
        }
    }
}
