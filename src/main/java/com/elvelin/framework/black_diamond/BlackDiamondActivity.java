/*
 * Screen showing a seller's quota summary (available, total and amount due), a month-by-month bill
 * list and a banner, all fed by BlackDiamondViewModel. onCreate binds the views, builds the
 * adapter and banner holder in initView, then observes the data and loading LiveData. updateView
 * pushes each data snapshot into the text views, the adapter and the banner. Pull-to-refresh asks
 * the view model to load again, and the due-amount area opens MyBillActivity. The banner is
 * resumed in onStart and paused in onStop.
 */
package com.elvelin.framework.black_diamond;

import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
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

import com.elvelin.framework.base.SuperOldActivity;
import com.elvelin.framework.black_diamond.view_model.BlackDiamondViewModel;
import com.elvelin.framework.main.view_holder.MainBanner1Holder;
import com.elvelin.framework.main2.view_holder.IViewHolder;
import com.elvelin.framework.main2.view_holder.SafeViewHolder;
import com.elvelin.framework.util.NumberFormatUtils;
import com.elvelin.framework.util.StringUtils;
import com.selberix.b2bapp.R;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

public class BlackDiamondActivity extends SuperOldActivity
{
    // Head
    @BindView(R.id.progress) View progress;
    @BindView(R.id.swipeRefreshLayout) PtrFrameLayout swipeRefreshLayout;
    @BindView(R.id.vip19_available_quota) TextView vip19_available_quota;
    @BindView(R.id.vip19_total_quota) TextView vip19_total_quota;
    @BindView(R.id.extra) View extra;
    @BindView(R.id.vip19_should_pay) TextView vip19_should_pay;
    @BindView(R.id.vip19_should_pay_layout) View vip19_should_pay_layout;

    // RV
    @BindView(R.id.rv) RecyclerView rv;
    /**
     * Created in initView. updateView uses it without a null check.
     */
    private BlackDiamondAdapter adapter;

    // Banner
    @BindView(R.id.banner1) ViewGroup banner1;
    /**
     * Null until initView runs, hence the checks in onStart and onStop.
     */
    IViewHolder<MainBanner1Holder> banner1Holder;

    // VM
    BlackDiamondViewModel vm;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ui_black_diamond);
        ButterKnife.bind(this);

        // Must run before the observers are registered, because updateView dereferences adapter
        // and banner1Holder.
        initView();

        vm = ViewModelProviders.of(this).get(BlackDiamondViewModel.class);
        vm.getDiamondLiveData().observe(this, new Observer<BlackDiamondViewModel.BlackDiamondData>()
        {
            @Override
            public void onChanged(@Nullable BlackDiamondViewModel.BlackDiamondData data)
            {
                updateView(data);
            }
        });
        vm.getLoadingLiveData().observe(this, new Observer<Boolean>()
        {
            @Override
            public void onChanged(@Nullable Boolean loading)
            {
                // A null value counts as not loading, so the progress view shows only for TRUE.
                progress.setVisibility(loading == null || !loading ? View.GONE : View.VISIBLE);
            }
        });
    }

    @Override
    protected void onStart()
    {
        super.onStart();

        if (banner1Holder != null) banner1Holder.getRealHolder().resume();
    }

    @Override
    protected void onStop()
    {
        // Mirrors onStart, so the banner only runs while the activity is visible.
        if (banner1Holder != null) banner1Holder.getRealHolder().pause();

        super.onStop();
    }

    private void updateView(BlackDiamondViewModel.BlackDiamondData data)
    {
        // A null snapshot leaves the previous values on screen.
        if (data == null)
        {
           return;
        }

        this.vip19_available_quota.setText(StringUtils.createBuilder().appendOrDefault(NumberFormatUtils.formatMoneyFromString(data.vip19_available_quota), "0.00").build());
        // When overdue, the available quota uses the 0xfffb4142 color. Otherwise it uses -1, which
        // as an ARGB int is opaque white.
        this.vip19_available_quota.setTextColor(data.overdue ? 0xfffb4142 : -1);

        this.vip19_total_quota.setText(StringUtils.createBuilder().appendOrDefault(NumberFormatUtils.formatMoneyFromString(data.vip19_total_quota), "0.00").build());
        // The extra view is shown only for an overdue account.
        this.extra.setVisibility(data.overdue ? View.VISIBLE : View.GONE);
        this.vip19_should_pay.setText(StringUtils.createBuilder().appendOrDefault(NumberFormatUtils.formatMoneyFromString(data.vip19_should_pay), "0.00").build());

        //noinspection ConstantConditions
        adapter.setItems(data.items);

        banner1Holder.handleData(data.banners);
    }

    public void initView()
    {
        this.swipeRefreshLayout.setPtrHandler(new PtrHandler()
        {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame)
            {
                vm.loadData();
                // refreshComplete is called straight after loadData, so the pull header closes at
                // once. Progress during loading is shown through the loading observer instead.
                BlackDiamondActivity.this.swipeRefreshLayout.refreshComplete();
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header)
            {
                // A refresh may start only when the content cannot scroll further up, so a pull
                // inside a scrolled list scrolls the list instead.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }

        });
        ((com.elvelin.framework.common.CustomPtrFrameLayout) this.swipeRefreshLayout).init(this.swipeRefreshLayout.getContext());

        this.adapter = new BlackDiamondAdapter(this);
        this.rv.setLayoutManager(new LinearLayoutManager(this));
        this.rv.setAdapter(adapter);

        this.banner1Holder = new SafeViewHolder<>(new MainBanner1Holder(this.banner1, 0f, false));
    }

    @OnClick(R.id.vip19_should_pay_layout)
    public void myBill()
    {
        Intent i = new Intent(this, MyBillActivity.class);
        startActivity(i);
    }

    @OnClick(R.id.back)
    public void back()
    {
        this.finish();
    }
}
