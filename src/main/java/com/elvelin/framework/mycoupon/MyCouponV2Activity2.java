/*
 * An alternative coupon screen: a horizontal row of tabs above one paged coupon list, all driven
 * by LiveData on MyCouponV2ViewModel2. A swipe-down refresh and reaching the list end both call
 * vm.loadCoupons. A tab click writes selectedTab, and that observer highlights the tab and passes
 * its key to the empty-state adapter. Loading and empty state are observed together to drive the
 * refresh spinner and the load-more footer. A result with status 6 scrolls the list back to the
 * top.
 */
package com.elvelin.framework.mycoupon;

import android.arch.lifecycle.ViewModelProvider;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.elvelin.framework.common.adapter.LoadMoreAdapter;
import com.elvelin.framework.couponcenter.CouponAdapter;
import com.elvelin.framework.couponcenter.CouponUseHandler;
import com.elvelin.framework.couponcenter.activity.CouponCenterActivity;
import com.elvelin.framework.mycoupon.activity.MyDuanHuanActivity;
import com.elvelin.framework.mycoupon.adapter.CouponEmptyAdapter;
import com.elvelin.framework.mycoupon.model.MyCouponV2ViewModel2;
import com.elvelin.framework.order_new.list.OrderTab;
import com.elvelin.framework.order_new.list.OrderTabsAdapter;
import com.elvelin.framework.shopping_new.util.LD;
import com.selberix.b2bapp.R;

public class MyCouponV2Activity2 extends AppCompatActivity implements OrderTabsAdapter.OnTabClickListener {

    @BindView(R.id.refresh)
    SwipeRefreshLayout refresh;
    @BindView(R.id.tabs)
    RecyclerView tabs;
    @BindView(R.id.rv)
    RecyclerView rv;
    LoadMoreAdapter<CouponEmptyAdapter<CouponAdapter>> adapter;
    OrderTabsAdapter tabsAdapter;
    private MyCouponV2ViewModel2 vm;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_coupon2);
        ButterKnife.bind(this);

        tabsAdapter = new OrderTabsAdapter(this);
        tabs.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        tabs.setAdapter(tabsAdapter);

        // vm is only assigned further down in onCreate. The lambda reads the field when a refresh
        // fires, which is after onCreate has finished.
        refresh.setOnRefreshListener(() -> vm.loadCoupons(false, true));

        // Three adapters nest: LoadMoreAdapter wraps CouponEmptyAdapter, which wraps
        // CouponAdapter. The observers below reach the inner two through getActualAdapter.
        adapter = new LoadMoreAdapter<>(new CouponEmptyAdapter(new CouponAdapter(MyCouponV2Activity2.this, this, true, false, null, new CouponUseHandler(this))),
                10,
                new LoadMoreAdapter.LoadMoreLIstener() {
                    @Override
                    public void onLoadMore() {
                        // This differs from the swipe refresh call only in its second argument.
                        vm.loadCoupons(false, false);
                    }
                }
        );

        rv.setLayoutManager(new LinearLayoutManager(this));
        rv.setHasFixedSize(true);
        rv.setAdapter(adapter);

        vm = new ViewModelProvider(this, new ViewModelProvider.AndroidViewModelFactory(getApplication())).get(MyCouponV2ViewModel2.class);

        // Inside this lambda, tabs is the emitted list and hides the RecyclerView field of the
        // same name.
        vm.couponTabs.observe(this, tabs -> {
            tabsAdapter.setData(tabs);
        });

        vm.selectedTab.observe(this, tab -> {
            tabsAdapter.setSelectedTab(tab);
            adapter.getActualAdapter().setState(tab.key);
        });

        vm.coupons.observe(this, coupons -> {
            adapter.getActualAdapter().getActualAdapter().setData(coupons);
        });

        // Loading state: 1 = refreshing, 2 = loading more failed; with no state the second value picks the footer state.
        LD.observeDouble(vm.loadingState, vm.emptyState, this, (loading, empty) -> {
            if(loading != null){
                refresh.setRefreshing(loading.byteValue() == 1);
                if(loading.byteValue() == 2){
                    adapter.setState(1);
                }
            }else{
                refresh.setRefreshing(false);
                // For example, no loading value and empty true gives footer state 2, while empty
                // false or null gives 0. Loading 2 turns the spinner off and sets footer state 1.
                adapter.setState(Boolean.TRUE.equals(empty) ? 2 : 0);
            }
        });

        vm.getResults().observe(this, state -> {
            if(state == null)
                return;
            if(state.status == 6){
                // The scroll is posted 100 ms later instead of running at once inside the
                // observer.
                rv.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        rv.smoothScrollToPosition(0);
                    }
                }, 100);
            }
        });
    }

    @OnClick(R.id.close)
    public void close(){
        finish();
    }

    @OnClick(R.id.option)
    public void option(){
        Intent intent = new Intent(getApplicationContext(), MyDuanHuanActivity.class);
        startActivity(intent);
    }

    @OnClick(R.id.more)
    public void more(){
        // Opens the coupon center with extra "tab" set to 1.
        startActivity(new Intent(this, CouponCenterActivity.class).putExtra("tab", 1));
    }

    @Override
    public void onTabClick(OrderTab tab) {
        vm.selectedTab.setValue(tab);
    }
}
