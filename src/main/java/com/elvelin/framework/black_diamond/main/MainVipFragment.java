/*
 * Shows the VIP home page: it binds the layout, builds one holder per section and fills the
 * holders from two presenter requests keyed by the session user's seller id. The presenter is
 * created in onCreate and sets itself on this fragment. initView must run before initData, because
 * initData and the response methods write into the holders. Data loads once per created view when
 * the page is visible, again on pull-to-refresh, and on the next onStart after a login or payment
 * broadcast sets shouldRefresh. A scroll listener fades the top bar over the first 100 pixels, and
 * half a second after scrolling stops near the end it scrolls back so the bottom view is out of
 * sight.
 */
package com.elvelin.framework.black_diamond.main;

import android.animation.ArgbEvaluator;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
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
import com.elvelin.framework.common.BroadcastActions;
import com.elvelin.framework.http.task.CommonTask;
import com.elvelin.framework.main.MainDelegateView;
import com.elvelin.framework.main.view_holder.MainBanner1Holder;
import com.elvelin.framework.main.view_holder.MainEntryVipBenefitsHolder;
import com.elvelin.framework.main2.ActivityVipClickHandler;
import com.elvelin.framework.main2.view_holder.IViewHolder;
import com.elvelin.framework.main2.view_holder.Main2GrouponHolder3;
import com.elvelin.framework.main2.view_holder.Main2StageHolder;
import com.elvelin.framework.main2.view_holder.SafeViewHolder;
import com.elvelin.framework.main2.view_holder.VipInfoHolder3;
import com.elvelin.framework.my.MyWalletActivity;
import com.elvelin.framework.myself.activity.entiy.UserEntity;
import com.elvelin.framework.orange_stage.OrangeStageLauncher;
import com.elvelin.framework.pay.offline.CodeActivity;
import com.elvelin.framework.repository.RepositoryProvider;
import com.elvelin.framework.repository.bean.response.AccountYNHRes;
import com.elvelin.framework.repository.bean.response.MainVipRes;
import com.elvelin.framework.util.UserSessionHelper;
import com.selberix.b2bapp.R;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

/**
 * VIP首页
 */
public class MainVipFragment extends BaseMvpFragment implements StatusBarInitializer, MainVipContract.View, MainDelegateView {

    @BindView(R.id.scan)
    ImageView scan;
    @BindView(R.id.sv)
    NestedScrollView sv;
    @BindView(R.id.vipInfo)
    ViewGroup vipInfo;
    @BindView(R.id.banner1)
    ViewGroup banner1;
    @BindView(R.id.entries)
    ViewGroup entries;
    @BindView(R.id.groupon)
    ViewGroup groupon;
    @BindView(R.id.stage)
    ViewGroup stage;
    @BindView(R.id.bottom)
    View bottom;
    @BindView(R.id.topBarLayout)
    View topBarLayout;
    @BindView(R.id.title)
    TextView title;
    @BindView(R.id.goTop)
    View goTop;
    @BindView(R.id.swipeRefreshLayout)
    PtrFrameLayout swipeRefreshLayout;

    /**
     * Filled only through setPresenter, which the MainVipPresenter constructor calls, so it is
     * null until onCreate has run.
     */
    MainVipContract.Presenter mPresenter;
    @Override
    public MainVipContract.Presenter getPresenter() {
        return mPresenter;
    }
    @Override
    public void setPresenter(MainVipContract.Presenter presenter) {
        mPresenter=presenter;
    }

    /**
     * The holders are built in initHolders during onViewCreated, so they are null before the first
     * view exists; onStart and onStop check banner1Holder for this.
     */
    IViewHolder<VipInfoHolder3> vipInfoHolder;
    IViewHolder<MainBanner1Holder> banner1Holder;
    IViewHolder<Main2GrouponHolder3> grouponHolder;
    IViewHolder<Main2StageHolder> stageHolder;
    IViewHolder<MainEntryVipBenefitsHolder> entryHolder;

    public static MainVipFragment newInstance(){
        return new MainVipFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The instance is not kept here: the presenter's constructor passes itself to
        // setPresenter, and that is what fills mPresenter.
        new MainVipPresenter(this,RepositoryProvider.createRepository(getContext()));
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view=inflater.inflate(R.layout.fragment_vip3,container,false);
        ButterKnife.bind(this,view);
        // The receiver is registered on every view creation and unregistered in onDestroyView, so
        // the two calls must stay paired to keep one registration per view.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(BroadcastActions.touristLoginAction);
        intentFilter.addAction("com.selberix.b2bapp.ACTION_MESSAGE_DOT_SHOW");
        intentFilter.addAction("com.selberix.b2bapp.ACTION_MESSAGE_DOT_HIDE");
        intentFilter.addAction("com.selberix.b2bapp.ACTION_ACTIONBAR_SHOW");
        intentFilter.addAction("com.selberix.b2bapp.ACTION_ACTIONBAR_HIDE");
        intentFilter.addAction(BroadcastActions.ynhPaySuccessAction);
        intentFilter.addAction("com.selberix.b2bapp.ACTION_LOCATION");
        getContext().registerReceiver(receiver,intentFilter);
        return view;
    }
    /**
     * Login and payment-success broadcasts only mark shouldRefresh, so the reload waits for the
     * next onStart. The action bar broadcasts toggle the top bar at once, which touches a bound
     * view. The other registered actions change nothing here.
     */
    private BroadcastReceiver receiver=new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if(intent == null) {
                return;
            }
            if (intent.getAction().equals(BroadcastActions.touristLoginAction)) {
                shouldRefresh=true;
            } else if(intent.getAction().equals(BroadcastActions.ynhPaySuccessAction)){
                shouldRefresh=true;
            } else if(intent.getAction().equals("com.selberix.b2bapp.ACTION_ACTIONBAR_SHOW")) {
                topBarLayout.setVisibility(View.VISIBLE);
            } else if(intent.getAction().equals("com.selberix.b2bapp.ACTION_ACTIONBAR_HIDE")) {
                topBarLayout.setVisibility(View.GONE);
            }
        }
    };
    @Override
    public void onDestroyView() {
        getContext().unregisterReceiver(receiver);
        // Cleared so that the next created view loads its data again once it is visible.
        hasInit=false;
        super.onDestroyView();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initView runs first because initData writes into the holders that it creates.
        initView();
        if(getUserVisibleHint()&&!hasInit){
            initData();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Loads once per created view, the first time this page is visible with its view. After
        // that, loads come only from pull-to-refresh or the shouldRefresh flag.
        if(isVisibleToUser&&!hasInit&&getView()!=null){
            initData();
        }
    }

    /**
     * 视图初始化
     */
    private void initView() {
        initSwipeRefreshLayout();
        initTopView();
        initHolders();
    }

    private void initHolders() {
        // Each holder gets its container from the bound views; the vip info and groupon holders
        // also get this fragment as their MainDelegateView.
        vipInfoHolder = new SafeViewHolder<>(new VipInfoHolder3(vipInfo, this,new ActivityVipClickHandler(getActivity())));
        banner1Holder = new SafeViewHolder<>(new MainBanner1Holder(banner1, 3.8735633f,false));
        entryHolder = new SafeViewHolder<>(new MainEntryVipBenefitsHolder(entries));
        grouponHolder = new SafeViewHolder<>(new Main2GrouponHolder3(groupon, this));
        stageHolder = new SafeViewHolder<>(new Main2StageHolder(stage, new MyWalletVipAdapter.Callback() {
            @Override
            public void onItemClick(MyWalletActivity.MyWalletData.VipItem item) {
                // Type "1" calls OrangeStageLauncher.startApply, which needs the host to be an
                // AppCompatActivity. Type "2" asks CommonTask for the account apply status. Any
                // other type does nothing.
                if("1".equals(item.type)){
                    OrangeStageLauncher.startApply(((AppCompatActivity)getActivity()), 0, null, null);
                }else if("2".equals(item.type)){
                    CommonTask commonTask = new CommonTask(getContext());
                    commonTask.openAccountApplyStatus(1, 0);
                }
            }
        }));
    }

    private void initSwipeRefreshLayout() {
        swipeRefreshLayout.setPtrHandler(new PtrHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // refreshComplete runs right after initData returns, not when the two responses
                // arrive.
                initData();
                swipeRefreshLayout.refreshComplete();
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // A pull can start only when the content is scrolled to its top, by the library's
                // default check.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }
        });
        ((com.elvelin.framework.common.CustomPtrFrameLayout) swipeRefreshLayout).init(swipeRefreshLayout.getContext());
    }

    /**
     * 顶部视图初始化
     */
    private void initTopView() {
        adapterStausBar();

        sv.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            // The evaluator and lastPercent persist across callbacks. lastPercent starts at 0, so
            // scrolling that stays at the top leaves the bar as the layout set it.
            ArgbEvaluator ae=new ArgbEvaluator();
            float lastPercent;
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                int height=sv.getHeight();
                // Each scroll cancels any pending rebound, so the rebound fires only 500 ms after
                // the last scroll event that ended near the bottom.
                handler.removeMessages(1);
                // near the bottom: bounce back after a short delay
                if(scrollY+height+bottom.getHeight()>sv.getChildAt(0).getHeight()){
                    handler.sendEmptyMessageDelayed(1, 500);
                }

                // Fade progress over the first 100 pixels of scroll, clamped to 0..1: scrollY 50
                // gives 0.5, and anything from 100 up gives 1.
                float percent=Math.min(1,scrollY/100f);
                percent=Math.max(0,percent);
                if(lastPercent!=percent){
                    lastPercent=percent;
                    // Alpha goes in the top byte. For 0.5, (int)127 << 24 is 0x7F000000, and
                    // adding 0xffffff, which acts as OR because the low bytes are zero, gives
                    // half-transparent white 0x7FFFFFFF.
                    int color= ((int) (percent * 255)) << 24;
                    topBarLayout.setBackgroundColor(color + 0xffffff);
                    // The title blends from opaque white at 0 to opaque black at 1.
                    title.setTextColor((int)ae.evaluate(percent,0xffffffff,0xff000000));

                    // Only full opacity counts as dark, and the cast below needs the host to be a
                    // SuperOldActivity.
                    boolean isDark = percent >= 1;
                    ((SuperOldActivity) getActivity()).setStatusBarTrans(isDark);
                    scan.setImageResource(percent >= 1 ? R.drawable.saoma1 : R.drawable.saoma);
                }

                // The go-to-top button appears once the page is scrolled more than one viewport
                // height.
                if(scrollY>height) {
                    goTop.setVisibility(View.VISIBLE);
                } else {
                    goTop.setVisibility(View.GONE);
                }
            }
        });
    }

    @Override
    public void initStatusBar() {
        // Recomputes the scroll listener's dark test from the current scroll, so the status bar
        // matches when the host asks. It is skipped while the scroll view or the activity is
        // absent.
        if(sv!=null&&getActivity()!=null){
            int scrollY = sv.getScrollY();
            float percent = Math.min(1, scrollY / 100f);
            percent = Math.max(0, percent);
            boolean isDark = percent >= 1;
            ((SuperOldActivity)getActivity()).setStatusBarTrans(isDark);
        }
    }

    /**
     * True once data has been requested for the current view; reset in onDestroyView.
     */
    boolean hasInit;
    /**
     * 数据初始化
     */
    private void initData(){
        // Set first, so the view-created path and the visibility path, which both test it, load
        // only once per view.
        hasInit=true;
        UserEntity user=UserSessionHelper.getUser();
        // The scan button is shown only to logged-in users, while both requests use this user's
        // seller id.
        scan.setVisibility(user.hasLogin()?View.VISIBLE:View.GONE);
        // The vip info section fills at once from the session user, without a request.
        vipInfoHolder.handleData(user);
        mPresenter.getTopData(user.getSeller_id());
        mPresenter.getYNHData(user.getSeller_id());
    }

    boolean shouldRefresh;
    @Override
    public void onStart() {
        super.onStart();
        // The banner is resumed here and paused in onStop, and the null check covers a start with
        // no holders built yet.
        if(banner1Holder!=null)
        banner1Holder.getRealHolder().resume();
        // A login or payment broadcast received while away triggers one reload here, and then the
        // flag is cleared.
        if (shouldRefresh) {
            initData();
            shouldRefresh=false;
        }
    }
    @Override
    public void onStop() {
        super.onStop();
        if(banner1Holder!=null)
        banner1Holder.getRealHolder().pause();
    }
    @Override
    public void showLoading(int requestCode) {
        // Only request code 11 shows a progress dialog; other codes show nothing.
        switch (requestCode){
            case 11:
                showProgressDialog("加载中...");
                break;
        }
    }

    @Override
    public void stopLoading(int requestCode) {
        // Dismisses the dialog whatever the request code.
        dismissProgressDialog();
    }

    @OnClick(R.id.goTop)
    public void goTop(){
        sv.scrollTo(0,0);
    }

    @OnClick(R.id.scan)
    public void scan(){
        startActivity(new Intent(getContext(), CodeActivity.class));
    }

    public void onFinish() {
        // Finishes the whole hosting activity, not just this page.
        getActivity().finish();
    }

    @Override
    public void initTopData(MainVipRes body) {
        // Spreads the response's Data over three sections: banner, entries with bkimg and
        // entrance, and groupon.
        banner1Holder.handleData(body.Data.banner);
        entryHolder.handleData(body.Data.bkimg,body.Data.entrance);
        grouponHolder.handleData(body.Data.groups);
    }

    @Override
    public void initYNHData(AccountYNHRes body) {
        stageHolder.handleData(body.Data);
        // The bottom view is made visible only here, once the account data has arrived.
        bottom.setVisibility(View.VISIBLE);
    }

    /**
     * Reaches the fragment through WeakHandler; message 1 is the delayed rebound that the scroll
     * listener schedules.
     */
    public static class ScrollHandler extends WeakHandler<MainVipFragment>{

        public ScrollHandler(MainVipFragment host) {
            super(host);
        }

        @Override
        protected void onHandleMessage(Message msg) {
            if(msg.what==1){
                get().reboundScrollView();
            }
        }
    }
    final boolean DELAY_LOADING=true;
    /**
     * Created together with the fragment, so it exists before any scroll callback uses it.
     */
    Handler handler=new ScrollHandler(this);
    private void reboundScrollView(){
        // Scrolls to content height minus viewport height minus bottom height; the sv check guards
        // against a null field when the delayed message runs.
        if(sv!=null) sv.scrollTo(0,sv.getChildAt(0).getHeight()-sv.getHeight()-bottom.getHeight());
    }

    @Override
    public UserEntity getUserEntity() {
        // Reads the session user on every call rather than keeping a copy.
        return UserSessionHelper.getUser();
    }
}
