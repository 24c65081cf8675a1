/*
 * Hosts the mall page: a pull-to-refresh scroll view holding three LinearLayouts that
 * IndexMallAdapter fills, plus a top bar with city, search, scan and message actions.
 * onViewCreated binds views and builds the adapter; onActivityCreated then obtains the
 * activity-scoped MallViewModel and subscribes to four LiveData sources. These deliver main page
 * data, other-section data, recommended goods and the current city, which go to the adapter or the
 * city label. Data reaches the layouts only through these observers, and each update rebuilds just
 * its own section.
 */
package com.elvelin.framework.index.ui;

import android.animation.ArgbEvaluator;
import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.GridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.elvelin.framework.http.response.MainPageResponse;
import com.elvelin.framework.index.global.LiveRequester;
import com.elvelin.framework.index.model.AdapterItem;
import com.elvelin.framework.index.model.FragmentItem;
import com.elvelin.framework.index.model.GoodsSection;
import com.elvelin.framework.index.repo.MainPageRepo;
import com.elvelin.framework.index.viewmodel.MallViewModel;
import com.elvelin.framework.mall_page.fragment.MallNewFragment;
import com.elvelin.framework.message.MessageNewActivity;
import com.elvelin.framework.pickshopping.ui.SearchActivity;
import com.elvelin.framework.repository.bean.response.MallOtherV7Res;
import com.elvelin.framework.store.v2.StoreV2MainActivity;
import com.elvelin.framework.util.AppUtils2;
import com.elvelin.framework.util.TestAccountUtil;
import com.selberix.b2bapp.CityLocation;
import com.selberix.b2bapp.MaisidiApplication;
import com.selberix.b2bapp.R;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

public class IndexMallFragment
extends Fragment
{
    @BindView(R.id.customPtrFrameLayout)
    PtrFrameLayout customPtrFrameLayout;
    @BindView(R.id.scrollView)
    NestedScrollView scrollView;
    @BindView(R.id.topBar)
    View topBar;
    @BindView(R.id.tvCity)
    TextView tvCity;

    @BindView(R.id.layout1)
    LinearLayout layout1;
    @BindView(R.id.layout2)
    LinearLayout layout2;
    @BindView(R.id.layout3)
    LinearLayout layout3;

    /**
     * Created in onViewCreated, which runs before onActivityCreated registers the observers that
     * feed it.
     */
    IndexMallAdapter adapter;
    /**
     * Assigned in onActivityCreated; the refresh handler reads it when a pull begins.
     */
    MallViewModel vm;

    public final int spanCount = 2;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.ui_platform_mall, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ButterKnife.bind(this, view);

        // The three layouts receive, in order, the top, other and recommended sections.
        adapter = new IndexMallAdapter(this, layout1, layout2, layout3);

        // The bound frame must be a CustomPtrFrameLayout, because right after this handler is set
        // it is cast to that class and initialised.
        customPtrFrameLayout.setPtrHandler(new PtrHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // The pull indicator is completed at once, so the header retracts without waiting
                // for the reload that vm.refresh starts.
                customPtrFrameLayout.refreshComplete();
                vm.refresh();
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // A pull is accepted only when the library's default check finds the content can
                // be pulled down.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }

        });
        ((com.elvelin.framework.common.CustomPtrFrameLayout) customPtrFrameLayout).init(customPtrFrameLayout.getContext());


        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), spanCount);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                AdapterItem item = adapter.getItem(position);
                return item.isRow() ? spanCount : 1;
            }
        });

        // fades the top bar from transparent to opaque as the page scrolls
        scrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            // The evaluator blends alpha and colour channels, but both end colours share the same
            // RGB, so only the opacity changes.
            ArgbEvaluator argbEvaluator = new ArgbEvaluator();
            // Starts at 0, so the colour is first set once the clamped ratio moves off 0, and
            // repeated equal ratios skip the update.
            float oldRatio;
            // The bar's layout height, read once when the listener is created, is the scroll
            // distance over which the bar becomes fully opaque.
            int totalY = topBar.getLayoutParams().height;

            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // The ratio is scroll offset over bar height, clamped to 0..1. With a 150 px bar,
                // a scroll of 75 gives 0.5, a half-opaque bar, and anything from 150 up gives 1.
                float ratio = scrollY * 1.0f / totalY;
                float newRatio = Math.max(0, Math.min(1, ratio));
                if(newRatio != oldRatio){
                    oldRatio = newRatio;
                    topBar.setBackgroundColor((int)argbEvaluator.evaluate(newRatio, 0x002978CC, 0xFF2978CC));
                }
            }
        });
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Scoping to the activity shares one view model with any fragment of that activity that
        // asks for MallViewModel and keeps it across configuration changes. The factory supplies
        // the application and the repository.
        vm = ViewModelProviders.of(getActivity(), new MallViewModel.MallViewModelFactory(getActivity().getApplication(), MainPageRepo.getInstance(LiveRequester.getInstance()))).get(MallViewModel.class);
        // Observers are bound to this fragment's lifecycle, so updates are delivered only while it
        // is at least started.
        vm.getMainPage().observe(this, new Observer<MainPageResponse>() {
            @Override
            public void onChanged(@Nullable MainPageResponse data) {
                adapter.setTopData(data);
            }
        });

        vm.getOtherData().observe(this, new Observer<MallOtherV7Res>() {
            @Override
            public void onChanged(@Nullable MallOtherV7Res data) {
                adapter.setOtherData(data);
            }
        });

        // Recommended goods and the location come from application-wide global data rather than
        // from the view model.
        MaisidiApplication.getGlobalData().getRecommendation().observe(this, new Observer<GoodsSection>() {
            @Override
            public void onChanged(@Nullable GoodsSection data) {
                adapter.setGuessLikeData(data);
            }
        });

        MaisidiApplication.getGlobalData().getLocation().observe(this, new Observer<CityLocation>() {
            @Override
            public void onChanged(@Nullable CityLocation city) {
                // A null location shows a fixed unknown label.
                tvCity.setText(city != null ? city.name : "未知");
            }
        });
    }

    private boolean selectedTabCorrespondsToThis(@Nullable FragmentItem selectedTab) {
        return selectedTab != null && MallNewFragment.class.getName().equals(selectedTab.creator.getFragmentTag());
    }

    @OnClick(R.id.search)
    public void search() {
        SearchActivity.start(getActivity());
    }

    /**
     * Tapping the city opens StoreV2MainActivity; the label itself changes only through the
     * location observer.
     */
    @OnClick(R.id.tvCity)
    public void changeCity(){
        startActivity(new Intent(getContext(), StoreV2MainActivity.class));
    }

    /**
     * The host activity must be an IndexActivity, because it is cast to start the capture.
     */
    @OnClick(R.id.scan)
    public void scan() {
        ((IndexActivity)getActivity()).startCapture();
    }

    @OnClick(R.id.message)
    public void message() {
        // Test accounts are sent to login instead of the message screen.
        if (TestAccountUtil.isTestUser()) {
            AppUtils2.jumpToLogin(getActivity());
            return;
        }
        startActivity(new Intent(getActivity(), MessageNewActivity.class));
    }

}
