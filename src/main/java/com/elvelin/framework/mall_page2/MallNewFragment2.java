/*
 * Shows the mall home page as one RecyclerView whose rows come from
 * MallNewViewModel.displayListResult, wrapped in a LoadMoreAdapter that asks the view model for
 * the next goods page. Views are bound in onViewCreated, but the view model is only set in
 * onActivityCreated, so the refresh and load-more callbacks read the vm field when they run. Two
 * scroll listeners share the list: one fades the top bar in and toggles the back-to-top button,
 * the other pins a copy of the category bar once the category row reaches the header. Category
 * taps from the list or the pinned bar end in choiceSelect.
 */
package com.elvelin.framework.mall_page2;

import android.animation.ArgbEvaluator;
import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProvider;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.elvelin.framework.common.adapter.LoadMoreAdapter;
import com.elvelin.framework.index.ui.IndexActivity;
import com.elvelin.framework.mall_page.adapter.MallChoiceSegmentAdapter;
import com.elvelin.framework.mall_page.model.MallDisplayModel;
import com.elvelin.framework.mall_page.viewHolder.MallChoiceSegmentViewHolder;
import com.elvelin.framework.message.MessageNewActivity;
import com.elvelin.framework.pickshopping.ui.SearchActivity;
import com.elvelin.framework.shopping_new.util.LD;
import com.elvelin.framework.util.AppUtils2;
import com.selberix.b2bapp.MaisidiApplication;
import com.selberix.b2bapp.R;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * 商城首页，使用一个RecycleView
 * 主要功能及逻辑： 根据模块接口返回动态展示内容
 */
public class MallNewFragment2 extends Fragment implements MallChoiceSegmentAdapter.SegmentActionlistener{

    @BindView(R.id.scroll_top_img)
    View scrollTopImg;

    @BindView(R.id.swipeRefreshLayout)
    PtrFrameLayout swipeRefreshLayout;

    @BindView(R.id.main_recycle_view)
    RecyclerView rv;
    /**
     * Holder for the pinned category bar; it is refilled from selectedChoiceLive and reports taps
     * back to this fragment.
     */
    private MallChoiceSegmentViewHolder choicesVH;
    // 分段导航的位置
    private int mallChoicePosition = -1;

    @BindView(R.id.mall_top_view_layout)
    View mallTopViewLayout;
    @BindView(R.id.choices)
    View choices;

    /**
     * Kept as a field because both scroll listeners and scrollToChoiceTopIfUnderChoice read its
     * first and last visible positions.
     */
    private LinearLayoutManager layoutManager;
    private MallNewViewModel vm;
    private LoadMoreAdapter<MallNewAdapter> adapter;


    @Nullable
    @Override
    public View onCreateView(@NonNull @NotNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_mall_new, container, false);
    }

    @Override
    public void onViewCreated(@NonNull @NotNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ButterKnife.bind(this, view);

        swipeRefreshLayout.setPtrHandler(new PtrHandler() {

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // The pull header is closed at once instead of waiting for the requests to finish.
                swipeRefreshLayout.refreshComplete();
                vm.refresh();
            }
        });
        ((com.elvelin.framework.common.CustomPtrFrameLayout) swipeRefreshLayout).init(swipeRefreshLayout.getContext());

        // Load-more asks for the next page without forcing, so it is ignored while a page request
        // is already running.
        adapter = new LoadMoreAdapter<>(new MallNewAdapter(this, this), new LoadMoreAdapter.LoadMoreLIstener() {
            @Override
            public void onLoadMore() {
                vm.loadChoiceData(false, false);
            }
        });
        adapter.setAutoLoadMore(rv);
        rv.setHasFixedSize(true);
        layoutManager = new LinearLayoutManager(getContext());
        rv.setLayoutManager(layoutManager);
        rv.setAdapter(adapter);
        rv.addOnScrollListener(new RecyclerView.OnScrollListener() {
            /**
             * 上面头部透明渐变效果
             */
            int totalY = mallTopViewLayout.getLayoutParams().height;
            ArgbEvaluator argbEvaluator = new ArgbEvaluator();
            // Sum of every dy received, giving the list's offset from the top; totalY is the
            // header height, read once when this listener is created.
            int scrollY;
            float oldRatio;
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                scrollY += dy;
                // Fraction of the header height scrolled, clamped to 0..1: with a 150 px header,
                // scrollY 75 gives 0.5 and anything past 150 gives 1. The colour runs from the
                // fully transparent to the fully opaque form of the same blue.
                float ratio = Math.max(0, Math.min(1, scrollY * 1.0F / totalY));
                // Repaints only when the ratio moves, so scrolling beyond the header height does
                // no further work.
                if (ratio != oldRatio) {
                    mallTopViewLayout.setBackgroundColor((Integer) argbEvaluator.evaluate(ratio, 0x002978CC, 0xFF2978CC));
                    oldRatio = ratio;
                }
                // The back-to-top button appears once the total scroll passes 2000 px.
                scrollTopImg.setVisibility(scrollY > 2000 ? View.VISIBLE : View.GONE);
            }
        });
        rv.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                /**
                 * 滚动到第一条Choice，并且choice的头在上面，或者滚动看不到了的时候显示分类Tab
                 */
                boolean underChoice = layoutManager.findFirstVisibleItemPosition() < mallChoicePosition &&
                        (layoutManager.findLastVisibleItemPosition() < mallChoicePosition ||
                         rv.findViewHolderForAdapterPosition(mallChoicePosition).itemView.getTop() > mallTopViewLayout.getLayoutParams().height);
                // While the category row is still below the header, the pinned bar is hidden but
                // keeps its space; once the row reaches the header or scrolls off the top, the bar
                // shows over it. With mallChoicePosition at -1 the first comparison is false, so
                // the pinned bar stays visible.
                choices.setVisibility(underChoice ? View.INVISIBLE : View.VISIBLE);
            }
        });
        // Binds the pinned bar with this fragment as listener, so its taps reach choiceSelect just
        // like taps in the list.
        choicesVH = new MallChoiceSegmentViewHolder(choices, this);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Scoped to this fragment's ViewModelStore, so the view model lives as long as that store
        // and not the activity's.
        vm = new ViewModelProvider(getViewModelStore(), ViewModelProvider.AndroidViewModelFactory.getInstance(getActivity().getApplication())).get(MallNewViewModel.class);
        vm.displayListResult.observe(this, new Observer<List<MallDisplayModel>>() {
            @Override
            public void onChanged(@Nullable List<MallDisplayModel> mallDisplayModels) {
                // The list is pushed before the category position is recomputed; resetting to -1
                // first means a null list or missing selection turns the pinned-bar logic off.
                adapter.getActualAdapter().setData(mallDisplayModels);
                mallChoicePosition = -1;
                if (mallDisplayModels == null) return;
                MallDisplayModel choice = vm.selectedChoiceLive.getValue();
                if (choice == null) return;
                // Found by equals against the current selection. The view model appends the
                // selection right after the module rows, so with 5 module rows it sits at index 5
                // and the goods row at 6.
                mallChoicePosition = mallDisplayModels.indexOf(choice);
            }
        });
        vm.selectedChoiceLive.observe(this, new Observer<MallDisplayModel>() {
            @Override
            public void onChanged(@Nullable MallDisplayModel mallDisplayModel) {
                // Refills the pinned bar whenever the selected category changes.
                choicesVH.fillView(mallDisplayModel);
            }
        });
        // Loading takes priority over no-more, so a running request always shows the loading
        // footer.
        LD.observeDouble(vm.loadingLive, vm.noMoreLive, this, new LD.OnChanged2<Boolean, Boolean>() {
            @Override
            public void onChanged(@Nullable Boolean isLoading, @Nullable Boolean isNoMore) {
                // 1 加载中，2 没有更多，0 空闲
                if (Boolean.TRUE.equals(isLoading)) {
                    adapter.setState(1);
                } else {
                    adapter.setState(Boolean.TRUE.equals(isNoMore) ? 2 : 0);
                }
            }
        });
    }

    @OnClick(R.id.mall_top_view_layout)
    public void search() {
        SearchActivity.start(getActivity());
    }
    /**
     * Casts the host to IndexActivity, so scanning only works when this fragment is hosted by it;
     * any other host makes the cast throw.
     */
    @OnClick(R.id.scan_img)
    public void scan() {
        ((IndexActivity)getActivity()).startCapture();
    }
    @OnClick(R.id.scroll_top_img)
    public void top() {
        rv.smoothScrollToPosition(0);
    }
    @OnClick(R.id.message_img)
    public void message() {
        if (!MaisidiApplication.getGlobalData().isLoggedIn()) { //若还未登录，则直接跳转到登录界面去
            AppUtils2.jumpToLogin(getActivity());
        } else {
            Intent intent = new Intent(getActivity(), MessageNewActivity.class);
            startActivity(intent);
        }
    }

    /**
     * 点击切换分类
     */
    @Override
    public void choiceSelect(MallDisplayModel selected, int position) {
        // Changes the selection and the category id in the view model, which reloads the goods
        // list from page 1.
        vm.selectChoice(selected, position);
        scrollToChoiceTopIfUnderChoice();
    }

    /**
     * 滚动到分类的list头
     */
    public void scrollToChoiceTopIfUnderChoice() {
        // Acts only when the category row is past index 0 and the user is already below it in the
        // goods list; above it nothing needs correcting.
        if (mallChoicePosition > 0 && layoutManager.findFirstVisibleItemPosition() > mallChoicePosition) {
            rv.smoothScrollToPosition(mallChoicePosition);
            rv.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The 500 ms delay gives the first smooth scroll time to run; the list is then
                    // moved down by the header height so the category row ends below the header
                    // instead of behind it.
                    rv.smoothScrollBy(0, -mallTopViewLayout.getLayoutParams().height);
                }
            }, 500);
        }
    }
}
