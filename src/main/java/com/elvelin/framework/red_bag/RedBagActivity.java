/*
 * Screen that lists red bags under three tabs and lets the user open one. RedBagViewModel holds
 * the screen's state: the selected tab, a loading flag, header info, the list and one-off results.
 * The activity observes each LiveData and pushes the values into its views, while tab taps,
 * pull-to-refresh and load-more call back into the view model. The list is a chain of adapter
 * wrappers, and each getActualAdapter call steps one level inward. The starting tab comes from the
 * "state" extra passed to start.
 */
package com.elvelin.framework.red_bag;

import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.elvelin.framework.base.SuperActivity;
import com.elvelin.framework.common.ViewReadyAction;
import com.elvelin.framework.common.adapter.LoadMoreAdapter;
import com.elvelin.framework.common.mvvm.ViewState;
import com.elvelin.framework.myred.entiy.MyRedEntity;
import com.elvelin.framework.repository.bean.response.RedBagsInfoRes;
import com.elvelin.framework.util.ToastUtil;
import com.selberix.b2bapp.R;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.List;

public class RedBagActivity extends SuperActivity {
    /**
     * state should be OPENED, UNOPENED or EXPIRED; onCreate falls back to OPENED when the extra is
     * absent.
     */
    public static void start(Context context, int state) {
        context.startActivity(new Intent(context, RedBagActivity.class).putExtra("state", state));
    }

    @BindView(R.id.progress)
    View progress;
    @BindView(R.id.tv1)
    TextView tv1;
    @BindView(R.id.tv2)
    TextView tv2;
    @BindView(R.id.tv3)
    TextView tv3;
    @BindView(R.id.line)
    View line;
    @BindView(R.id.customPtrFrameLayout)
    PtrFrameLayout customPtrFrameLayout;
    @BindView(R.id.rv)
    RecyclerView rv;

    /**
     * Obtained through ViewModelProviders, so it survives configuration changes along with the
     * chosen tab and loaded data.
     */
    RedBagViewModel vm;
    LoadMoreAdapter<RedBagHeaderViewAdapter<RedBagEmptyAdapter<RedBagAdapter>>> adapter;

    /**
     * Opaque ARGB text colours for the unselected and the selected tab.
     */
    int inactiveColor = 0xffb30000;
    int activeColor = 0xffffffff;
    public final static int PAGE_SIZE = 10;
    /**
     * The tab values 0, 1 and 2 also serve as tab indexes when updateTabs places the indicator
     * line.
     */
    public final static int OPENED = 0;
    public final static int UNOPENED = 1;
    public final static int EXPIRED = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_red_bag);
        ButterKnife.bind(this);
        // initView must run before the observers below are registered, because every observer uses
        // adapter.
        initView();

        vm = ViewModelProviders.of(this).get(RedBagViewModel.class);
        // The intent extra is applied only on a fresh start or when the view model has no tab yet,
        // so after recreation the user's chosen tab is kept.
        if (savedInstanceState == null || vm.getState().getValue() == null) {
            vm.setState(getIntent().getIntExtra("state", OPENED));
        }

        vm.getState().observe(this, new Observer<Integer>() {
            @Override
            public void onChanged(@Nullable Integer state) {
                updateState(state);
            }

            public void updateState(@Nullable Integer state) {
                if (state == null) {
                    return;
                }
                updateTabs(state);
                // adapter.getActualAdapter() is the header wrapper, one level inside
                // LoadMoreAdapter.
                adapter.getActualAdapter().setState(state);//刷新列表
            }
        });

        vm.getLoading().observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(@Nullable Boolean val) {
                updateProgress(val);
            }

            public void updateProgress(@Nullable Boolean loading) {
                // A null value hides the progress view, the same as false.
                progress.setVisibility(loading != null && loading ? View.VISIBLE : View.GONE);
            }
        });

        vm.getInfo().observe(this, new Observer<RedBagsInfoRes.Data>() {
            @Override
            public void onChanged(@Nullable RedBagsInfoRes.Data info) {
                updateInfo(info);
            }

            public void updateInfo(@Nullable RedBagsInfoRes.Data info) {
                adapter.getActualAdapter().setData(info);//刷新列表头部
            }
        });

        vm.getRedBags().observe(this, new Observer<List<MyRedEntity>>() {
            @Override
            public void onChanged(@Nullable List<MyRedEntity> list) {
                updateRedBags(list);
            }

            public void updateRedBags(@Nullable List<MyRedEntity> list) {

                //刷新列表
                if (adapter.getActualAdapter().getActualAdapter().getActualAdapter().updateData(list)) {
                    adapter.setState(0);
                } else {
                    adapter.setState(2);
                }
            }
        });

        vm.getResults().observe(this, new Observer<ViewState>() {

            @Override
            public void onChanged(@Nullable ViewState result) {
                showResult(result);
            }

            public void showResult(@Nullable ViewState result) {
                // Only results with status 2 are shown. data may be a string resource id or a
                // literal message, and anything else is ignored.
                if (result == null || result.status != 2)
                    return;
                if (result.data instanceof Integer) {
                    ToastUtil.showToastRes((int) result.data);
                } else if (result.data instanceof String) {
                    ToastUtil.showToast((String) result.data);
                }
            }
        });
    }

    private void initView() {
        customPtrFrameLayout.setPtrHandler(new PtrHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // The pull header is released at once, before the reload, so the refresh animation
                // does not wait for the request.
                customPtrFrameLayout.refreshComplete();
                vm.loadRedBags(false, true);
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }
        });
        ((com.elvelin.framework.common.CustomPtrFrameLayout) customPtrFrameLayout).init(customPtrFrameLayout.getContext());
        // The nesting order fixes what each getActualAdapter chain returns: one call gives
        // RedBagHeaderViewAdapter, two give RedBagEmptyAdapter, three give RedBagAdapter.
        adapter = new LoadMoreAdapter<>(new RedBagHeaderViewAdapter<>(new RedBagEmptyAdapter<>(new RedBagAdapter(this, new RedBagAdapter.Interact() {
            @Override
            public void onToOpen(MyRedEntity red) {
                //拆红包
                ToOpenRedBagFragment.newInstance(red).show(getSupportFragmentManager(), ToOpenRedBagFragment.class.getName());
            }

            @Override
            public Integer getState() {
                // RedBagAdapter reads the current tab on demand, and this may be null before any
                // tab is set.
                return vm.getState().getValue();
            }
        }))), PAGE_SIZE, new LoadMoreAdapter.LoadMoreLIstener() {
            @Override
            public void onLoadMore() {
                // The footer switches to state 1 only when loadRedBags returns true; otherwise it
                // is left as it is.
                if (vm.loadRedBags(false, false)) {
                    adapter.setState(1);
                }
            }
        });

        rv.setLayoutManager(new LinearLayoutManager(this));
        rv.setHasFixedSize(true);
        rv.setAdapter(adapter);
    }

    private void updateTabs(final int state) {
        tv1.setTextColor(state == OPENED ? activeColor : inactiveColor);
        tv2.setTextColor(state == UNOPENED ? activeColor : inactiveColor);
        tv3.setTextColor(state == EXPIRED ? activeColor : inactiveColor);
        // The indicator's position depends on the window width, so ViewReadyAction defers the move
        // until the decor view has a non-zero width.
        new ViewReadyAction(line) {
            @Override
            public boolean isReady() {
                return getWindow().getDecorView().getWidth() > 0;
            }

            @Override
            public void onReady() {
                int w = getWindow().getDecorView().getWidth();
                int w3 = w / 3;
                // Centres the line in its tab's third of the window. For example, width 1080 gives
                // w3 360, and a 120-pixel line on UNOPENED gives val = (360-120)/2 + 1*360 = 480.
                int val = (w3 - line.getWidth()) / 2 + state * w3;
                ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) line.getLayoutParams();
                params.setMarginStart(val);
                line.setLayoutParams(params);
            }
        }.runWhenViewReady();
    }

    @OnClick(R.id.close)
    public void close() {
        finish();
    }

    @OnClick(R.id.tv1)
    public void tv1() {
        vm.setState(OPENED);
    }

    @OnClick(R.id.tv2)
    public void tv2() {
        vm.setState(UNOPENED);
    }

    @OnClick(R.id.tv3)
    public void tv3() {
        vm.setState(EXPIRED);
    }

    /**
     * Opens RedBagsContentActivity on top of this screen.
     */
    @OnClick(R.id.record)
    public void record() {
        startActivity(new Intent(this, RedBagsContentActivity.class));
    }
}
