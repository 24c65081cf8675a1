/*
 * Hosts a home page built from a stack of sections. The fragment binds the layout's section
 * containers, wraps a holder around each in a SafeViewHolder, and fills them when the presenter
 * calls initTopData and initOtherData. Loading starts in initData, which runs the first time the
 * page becomes visible, on each pull-to-refresh, and in onStart after a broadcast has set
 * shouldRefresh. A scroll listener fades the top bar from transparent to white over the first 100
 * pixels. Near the bottom, the same listener schedules a delayed message that scrolls back so the
 * footer sits just out of sight. onStart and onStop resume and pause the holders' banners,
 * countdowns and scrolling.
 */
package com.elvelin.framework.main2;

import android.animation.ArgbEvaluator;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.elvelin.framework.activity.StatusBarInitializer;
import com.elvelin.framework.base.BaseMvpFragment;
import com.elvelin.framework.base.SuperOldActivity;
import com.elvelin.framework.base.WeakHandler;
import com.elvelin.framework.black_diamond.MyWalletVipAdapter;
import com.elvelin.framework.common.ActionConstants;
import com.elvelin.framework.http.response.Main2PageResponse;
import com.elvelin.framework.http.task.CommonTask;
import com.elvelin.framework.main.MainDelegateView;
import com.elvelin.framework.main.view_holder.MainBanner1Holder;
import com.elvelin.framework.main.view_holder.MainEntryVipBenefitsHolder;
import com.elvelin.framework.main2.view_holder.DynamicInfoHolder;
import com.elvelin.framework.main2.view_holder.SafeViewHolder;
import com.elvelin.framework.main2.view_holder.IViewHolder;
import com.elvelin.framework.main2.view_holder.Main2BargainHolder;
import com.elvelin.framework.main2.view_holder.Main2GrouponHolder3;
import com.elvelin.framework.main2.view_holder.Main2QuickSaleVpHolder;
import com.elvelin.framework.main2.view_holder.Main2StageHolder;
import com.elvelin.framework.main2.view_holder.ThemesHolder;
import com.elvelin.framework.main2.view_holder.VipInfoHolder2_1;
import com.elvelin.framework.main2.view_holder.VipInfoHolder3;
import com.elvelin.framework.my.MyWalletActivity;
import com.elvelin.framework.myself.activity.entiy.UserEntity;
import com.elvelin.framework.orange_stage.OrangeStageLauncher;
import com.elvelin.framework.pay.offline.CodeActivity;
import com.elvelin.framework.repository.RepositoryProvider;
import com.elvelin.framework.repository.bean.response.Main2PageRes2;
import com.elvelin.framework.repository.bean.response.MainPageItem;
import com.elvelin.framework.util.DisplayUtil;
import com.elvelin.framework.util.LoginStateUtils;
import com.elvelin.framework.util.UserManager;
import com.selberix.b2bapp.R;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

/**
 * Serves as the presenter's view through Main2Contract.View, and through initStatusBar lets the
 * host activity reapply status bar transparency for the current scroll position.
 */
public class Main2Fragment extends BaseMvpFragment implements StatusBarInitializer, MainDelegateView, Main2Contract.View {

    public static Main2Fragment newInstance() {
        return new Main2Fragment();
    }

    /**
     * The view binding class sets each container below; the holders built in initHolders draw
     * their sections into them.
     */
    @BindView(R.id.scan)
    ImageView scan;
    @BindView(R.id.banner1)
    ViewGroup banner1;
    @BindView(R.id.entries)
    ViewGroup entries;
    @BindView(R.id.dynamicInfo)
    ViewGroup dynamicInfo;
    @BindView(R.id.quickSale)
    ViewGroup quickSale;
    @BindView(R.id.groupon)
    ViewGroup groupon;
    @BindView(R.id.stage)
    ViewGroup stage;
    @BindView(R.id.bargain)
    ViewGroup bargain;
    @BindView(R.id.themes)
    ViewGroup themes;
    @BindView(R.id.vipInfo)
    ViewGroup vipInfo;
    @BindView(R.id.vipInfo2)
    ViewGroup vipInfo2;
    /**
     * The footer stays hidden until initOtherData shows it, and its height also shapes the rebound
     * scroll target.
     */
    @BindView(android.support.v4.R.id.bottom)
    View bottom;

    @BindView(R.id.sv)
    NestedScrollView sv;

    /**
     * Each holder is a SafeViewHolder, and getRealHolder reaches the inner holder for lifecycle
     * calls. They stay null until initHolders runs from onViewCreated, which is why onStart and
     * onStop check them first.
     */
    IViewHolder<VipInfoHolder3> vipInfoHolder;
    IViewHolder<VipInfoHolder2_1> vipInfoHolder2;
    IViewHolder<MainBanner1Holder> banner1Holder;
    IViewHolder<MainEntryVipBenefitsHolder> entryHolder;
    IViewHolder<Main2QuickSaleVpHolder> quickSaleHolder;
    IViewHolder<Main2GrouponHolder3> grouponHolder;
    IViewHolder<Main2StageHolder> stageHolder;
    IViewHolder<Main2BargainHolder> bargainHolder;
    IViewHolder<DynamicInfoHolder> dynamicInfoHolder;
    IViewHolder<ThemesHolder> themesHolder;

    @BindView(R.id.topBarLayout)
    View topBarLayout;
    @BindView(android.support.v4.R.id.title)
    TextView title;
    @BindView(R.id.goTop)
    View goTop;
    @BindView(R.id.swipeRefreshLayout)
    PtrFrameLayout swipeRefreshLayout;

    /**
     * Set by initData so that setUserVisibleHint triggers only the first load; later reloads come
     * from pull-down or from shouldRefresh.
     */
    boolean hasInit;

    Main2Contract.Presenter mPresenter;

    @Override
    public Main2Contract.Presenter getPresenter() {
        return mPresenter;
    }

    @Override
    public void setPresenter(Main2Contract.Presenter presenter) {
        mPresenter = presenter;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // the presenter attaches itself to this view
        new Main2Presenter(this, RepositoryProvider.createRepository(getContext()));
    }

    final boolean DELAY_LOADING = true;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View root = inflater.inflate(R.layout.fragment_vip3, container, false);
        ButterKnife.bind(this, root);

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ActionConstants.ACTION_MAIN_DATA_CHANGED);
        intentFilter.addAction("com.selberix.b2bapp.ACTION_MESSAGE_DOT_SHOW");
        intentFilter.addAction("com.selberix.b2bapp.ACTION_MESSAGE_DOT_HIDE");

        intentFilter.addAction("com.selberix.b2bapp.ACTION_ACTIONBAR_SHOW");
        intentFilter.addAction("com.selberix.b2bapp.ACTION_ACTIONBAR_HIDE");
        intentFilter.addAction(ActionConstants.ACTION_MAIN_ENTRY_CHANGED);
        intentFilter.addAction("com.selberix.b2bapp.ACTION_LOCATION");

        // Registered here and unregistered in onDestroyView, so the receiver lives as long as the
        // view, not the whole fragment.
        getContext().registerReceiver(receiver, intentFilter);

        return root;
    }

    @Override
    public void onDestroyView() {
        // Must pair with the registration in onCreateView, because unregistering a receiver that
        // is not registered throws IllegalArgumentException.
        getContext().unregisterReceiver(receiver);
        super.onDestroyView();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        initView();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && !hasInit) {
            initData();
        }
    }


    private void initView() {

        // Holders must exist before any presenter callback arrives, since initTopData and
        // initOtherData call them without null checks.
        initSwipeRefreshLayout();

        initTopView();

        initHolders();
    }

    private void initHolders() {
        vipInfoHolder = new SafeViewHolder<>(new VipInfoHolder3(vipInfo, this, new ActivityVipClickHandler(getActivity())));
        vipInfoHolder2 = new SafeViewHolder<>(new VipInfoHolder2_1(vipInfo2, this, new ActivityVipClickHandler(getActivity())));
        banner1Holder = new SafeViewHolder<>(new MainBanner1Holder(banner1, 3.8735633F, false));
        dynamicInfoHolder = new SafeViewHolder<>(new DynamicInfoHolder(dynamicInfo, this));
        entryHolder = new SafeViewHolder<>(new MainEntryVipBenefitsHolder(entries));
        // When the quick-sale holder asks for fresh data, the presenter reloads the other-data
        // batch for the current seller id.
        quickSaleHolder = new SafeViewHolder<>(new Main2QuickSaleVpHolder(quickSale, this, new Main2QuickSaleVpHolder.QuickSaleListener() {
            @Override
            public void onRefreshQuickSaleData() {
                mPresenter.getOtherData(UserManager.getUser().getSeller_id());
            }
        }));
        grouponHolder = new SafeViewHolder<>(new Main2GrouponHolder3(groupon, this));
        stageHolder = new SafeViewHolder<>(new Main2StageHolder(stage, new MyWalletVipAdapter.Callback() {
            @Override
            public void onItemClick(MyWalletActivity.MyWalletData.VipItem vipItem) {
                // Type "1" starts the stage application and type "2" opens the account application
                // status; any other type does nothing.
                if ("1".equals(vipItem.type))
                    OrangeStageLauncher.startApply((AppCompatActivity) getActivity(), 0, null, null);
                else if ("2".equals(vipItem.type))
                    new CommonTask(getContext()).openAccountApplyStatus(1, 0);
            }
        }));
        bargainHolder = new SafeViewHolder<>(new Main2BargainHolder(bargain, this));
        // The listener is set on the inner holder and also receives that holder through its
        // constructor.
        bargainHolder.getRealHolder().setListener(new Main2BargainHolder.BargainListener(bargainHolder.getRealHolder()) {
            @Override
            public void onItemClick(MainPageItem data) {
                // A user who is not logged in is sent to login, and no store check is made.
                if (LoginStateUtils.needLogin()) {
                    DisplayUtil.gotoLogin(getActivity());
                    return;
                }
                // Passes this listener so the presenter can report results back through onMessage.
                mPresenter.checkBarginStore(UserManager.getUser().getSeller_id(), data, this);
            }

            @Override
            public void onMessage(String msg) {
                showMsg(msg);
            }
        });
        themesHolder = new SafeViewHolder<>(new ThemesHolder(themes, this));
    }

    private void initSwipeRefreshLayout() {

        swipeRefreshLayout.setPtrHandler(new PtrHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // refreshComplete runs straight after initData returns, not when the presenter's
                // callbacks arrive, so the refresh header closes at once.
                initData();
                swipeRefreshLayout.refreshComplete();
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // Allows a pull only while the content is scrolled to its top.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }
        });
        ((com.elvelin.framework.common.CustomPtrFrameLayout) swipeRefreshLayout).init(swipeRefreshLayout.getContext());
    }

    private void initTopView() {
        adapterStausBar();

        sv.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {

            // Holds the last fade value applied, so the views are restyled only when it changes.
            // Past 100 pixels it stays at 1, and no further restyling happens.
            float lastPercent;
            ArgbEvaluator argbEvaluator = new ArgbEvaluator();

            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                int scrollViewHeight = sv.getHeight();
                handler.removeMessages(1);// 删除延迟设置
                // The delayed rebound is scheduled when the visible bottom edge plus the footer
                // height passes the content height. For example, with content 2000, view 800 and
                // footer 100, a scrollY of 1101 gives 2001, which triggers it. Any later scroll
                // first cancels the pending message, so the rebound fires only 500 ms after
                // scrolling stops.
                if (scrollY + scrollViewHeight + bottom.getHeight() > sv.getChildAt(0).getHeight()) {
                    handler.sendEmptyMessageDelayed(1, 500);
                }

                // Maps scrollY from 0 to 100 onto 0 to 1; for example, 50 gives 0.5, and anything
                // at or above 100 gives 1.
                float percent = Math.max(0, Math.min(1, scrollY / 100f));
                final boolean isTransparent = percent >= 1;
                if (lastPercent != percent) {
                    lastPercent = percent;
                    // A percent of 0.5 gives alpha 127, so the color is 0x7FFFFFFF, which is
                    // half-transparent white.
                    int alpha = (int) (255 * percent);
                    int color = ((alpha << 24) + 0xffffff);
                    topBarLayout.setBackgroundColor(color);

                    // The title blends from white at the top of the page to black once the bar is
                    // fully opaque.
                    title.setTextColor((int) (argbEvaluator.evaluate(percent, Color.WHITE, Color.BLACK)));
                    ((SuperOldActivity) getActivity()).setStatusBarTrans(isTransparent);
                    // The scan icon swaps only at full fade, matching the status bar switch above.
                    scan.setImageResource(percent >= 1 ? R.drawable.saoma1 : R.drawable.saoma);
                }
                // The go-to-top button appears once the page has scrolled more than one viewport
                // height.
                if (scrollY > scrollViewHeight) {
                    goTop.setVisibility(View.VISIBLE);
                } else {
                    goTop.setVisibility(View.GONE);
                }
            }
        });
    }

    @Override
    public void initStatusBar() {

        // Returns early when the view has been unbound or the fragment is detached; otherwise it
        // applies the same 100-pixel rule as the scroll listener.
        if (sv == null || getActivity() == null) return;

        int scrollY = sv.getScrollY();
        float percent = Math.max(0, Math.min(1, scrollY / 100f));
        final boolean isTransparent = percent >= 1;
        ((SuperOldActivity) getActivity()).setStatusBarTrans(isTransparent);
    }

    /**
     * Marks the page as loaded and requests both data batches for the current user's seller id.
     */
    private void initData() {
        hasInit = true;

        UserEntity user = UserManager.getUser();

        mPresenter.getTopData(user.getSeller_id());
        mPresenter.getOtherData(user.getSeller_id());

    }

    @Override
    public void onStart() {
        super.onStart();
        // Each holder is checked because onStart can run before initHolders. A reload requested by
        // a broadcast runs here once and is then cleared.
        if (banner1Holder != null)
            banner1Holder.getRealHolder().resume();
        if (quickSaleHolder != null)
            quickSaleHolder.getRealHolder().refresh();
        if (shouldRefresh) {
            initData();
            shouldRefresh = false;
        }
        if (themesHolder != null)
            themesHolder.getRealHolder().resumeScroll();
        if (vipInfoHolder2 != null) {
            vipInfoHolder2.getRealHolder().startBanner();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Mirrors onStart: it pauses the banners, countdowns and scrolling that onStart resumes.
        if (banner1Holder != null)
            banner1Holder.getRealHolder().pause();
        if (quickSaleHolder != null)
            quickSaleHolder.getRealHolder().stopCountdowns();
        if (bargainHolder != null)
            bargainHolder.getRealHolder().onStop();
        if (themesHolder != null)
            themesHolder.getRealHolder().stopScroll();
        if (vipInfoHolder2 != null) {
            vipInfoHolder2.getRealHolder().releaseBanner();
        }
    }

    @Override
    public void showLoading(int taskCode) {
        // Only task code 11 opens the progress dialog, while stopLoading dismisses it for any
        // code.
        if (taskCode == 11)
            showProgressDialog("加载中...");
    }

    @Override
    public void stopLoading(int taskCode) {
        dismissProgressDialog();
    }

    @OnClick(R.id.goTop)
    public void goTop() {
        sv.scrollTo(0, 0);
    }

    @OnClick(R.id.scan)
    public void scan() {
        startActivity(new Intent(getContext(), CodeActivity.class));
    }

    public void onFinish() {
        getActivity().finish();
    }

    @Override
    public void initTopData(Main2PageResponse response) {
        // The scan button shows only for VIP level 2 and above; a null response or null vip_info
        // hides it.
        scan.setVisibility(response != null && response.vip_info != null && response.vip_info.vip_level >= 2 ? View.VISIBLE : View.GONE);
        {
            // Both VIP holders take the login state from UserManager, not from the response.
            UserEntity user = UserManager.getUser();
            vipInfoHolder.handleData(user.hasLogin(), response.vip_info, response.entrance, response.ios_review);
            vipInfoHolder2.handleData(user.hasLogin(), response.vip_info, response.entrance, response.ios_review);
        }
        banner1Holder.handleData(response.banner1);
        dynamicInfoHolder.handleData(response.new_msg);
        entryHolder.handleData(response.vip_info, response.bkimg, response.entrance);
    }

    @Override
    public void initOtherData(Main2PageRes2 data) {

        // The second VIP holder is filled twice: once with its top data in initTopData, and again
        // here with data.Data.ynh.
        vipInfoHolder2.handleData(data.Data.ynh);

        quickSaleHolder.handleData(data.Data.seckill);
        grouponHolder.handleData(data.Data.groups);
        stageHolder.handleData();// 页面数据无处理
        bargainHolder.handleData(data.Data.bargain);
        themesHolder.handleData(data.Data.special);

        // The footer appears only after this batch has filled the lower sections, which also
        // enables the rebound check.
        bottom.setVisibility(View.VISIBLE);

    }

    @Override
    public UserEntity getUserEntity() {
        return UserManager.getUser();
    }

    /**
     * Data and entry changes only set shouldRefresh, so the reload waits for the next onStart. The
     * action bar actions show or hide the top bar immediately.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) return;
            if (intent.getAction().equals(ActionConstants.ACTION_MAIN_DATA_CHANGED)) {
                shouldRefresh = true;
            } else if (intent.getAction().equals(ActionConstants.ACTION_MAIN_ENTRY_CHANGED)) {
                shouldRefresh = true;
            } else if (intent.getAction().equals("com.selberix.b2bapp.ACTION_ACTIONBAR_SHOW")) {
                topBarLayout.setVisibility(View.VISIBLE);
            } else if (intent.getAction().equals("com.selberix.b2bapp.ACTION_ACTIONBAR_HIDE")) {
                topBarLayout.setVisibility(View.GONE);
            }
        }
    };

    /**
     * Set by the receiver and consumed, then reset, in onStart.
     */
    boolean shouldRefresh;
    Handler handler = new ReboundHandler(this);

    /**
     * Reaches the fragment through WeakHandler, and message 1 triggers the rebound scroll.
     */
    public static class ReboundHandler extends WeakHandler<Main2Fragment> {
        public ReboundHandler(Main2Fragment weakRef) {
            super(weakRef);
        }

        @Override
        protected void onHandleMessage(Message msg) {
            if (msg.what == 1) {
                get().reboundScrollView();
            }
        }
    }

    private void reboundScrollView() {
        if (sv != null) {
            // Scrolls to content height minus view height minus footer height; with 2000, 800 and
            // 100 that is 1100, which leaves the footer just below the visible area.
            sv.scrollTo(0, sv.getChildAt(0).getHeight() - sv.getHeight() - bottom.getHeight());
        }
    }
}
