/*
 * Runs the coupon picker shown from order confirmation: coupons appear grouped under horizontal
 * tabs, and tapping "use" on one returns it to the caller as the activity result. onCreate reads
 * the order context from the launching Intent into an OrderConfirmParams and hands it to an
 * OrderConfirmCouponViewModel. It then observes the view model's tabs, selected tab, displayed
 * coupons, loading state and view state to drive the views. Pull-to-refresh and load-more both
 * call back into the view model, and the list adapters must exist before the observers fire, since
 * every observer writes into them.
 */
package com.elvelin.framework.mycoupon;

import android.arch.lifecycle.MediatorLiveData;
import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModel;
import android.arch.lifecycle.ViewModelProvider;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.util.Pair;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.elvelin.framework.common.adapter.LoadMoreAdapter;
import com.elvelin.framework.common.mvvm.ViewState;
import com.elvelin.framework.couponcenter.CouponAdapter;
import com.elvelin.framework.couponcenter.CouponVH;
import com.elvelin.framework.couponcenter.activity.CouponCenterActivity;
import com.elvelin.framework.good.detail_v3.data.CouponItemData;
import com.elvelin.framework.good.detail_v3.data.OrderCoupon;
import com.elvelin.framework.mycoupon.adapter.OrderCouponEmptyAdapter;
import com.elvelin.framework.mycoupon.model.OrderConfirmCouponViewModel;
import com.elvelin.framework.order_new.list.OrderTab;
import com.elvelin.framework.order_new.list.OrderTabsAdapter;
import com.elvelin.framework.order_new.order_confirm_v5.OrderConfirmV5ViewModel;
import com.elvelin.framework.pickshopping.ui.v2.entity.TrolleyV2Entity;
import com.elvelin.framework.shopping_new.util.LD;
import com.elvelin.framework.stage.entity.StageAmountEntity;
import com.elvelin.framework.stage.entity.StageEntity;
import com.selberix.b2bapp.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements the tab click callback so that OrderTabsAdapter can report taps straight to this
 * activity.
 */
public class OrderConfirmCouponActivity extends AppCompatActivity implements OrderTabsAdapter.OnTabClickListener {
    @BindView(R.id.option)
    View option;
    @BindView(R.id.refresh)
    SwipeRefreshLayout refresh;
    @BindView(R.id.tabs)
    RecyclerView tabs;
    @BindView(R.id.rv)
    RecyclerView rv;

    OrderTabsAdapter tabsAdapter;
    private OrderConfirmCouponViewModel vm;
    /**
     * Three adapter layers: LoadMoreAdapter wraps OrderCouponEmptyAdapter, which wraps
     * CouponAdapter. One getActualAdapter() call reaches the empty adapter, and two reach the
     * CouponAdapter.
     */
    LoadMoreAdapter<OrderCouponEmptyAdapter<CouponAdapter>> adapter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_coupon2);
        ButterKnife.bind(this);
        // The option view in the shared layout is hidden on this screen.
        option.setVisibility(View.GONE);
        tabsAdapter = new OrderTabsAdapter(this);
        tabs.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        tabs.setAdapter(tabsAdapter);
        refresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh differs from the load-more call below only in the second
                // argument. vm is assigned later in onCreate, but this listener can only fire
                // after onCreate has returned.
                vm.loadCoupons(false, true);
            }
        });
        // The CouponAdapter's use listener is the only path that ends the screen with RESULT_OK.
        // The close button finishes without setting a result.
        adapter = new LoadMoreAdapter<>(new OrderCouponEmptyAdapter<>(new CouponAdapter(this, this, true
                , true, null, new CouponVH.UseListener() {
            @Override
            public void useCoupon(CouponItemData data) {
                // The extra holds whatever vm.findCoupon returns for the tapped coupon's id, so
                // the caller receives the view model's object rather than the CouponItemData.
                setResult(RESULT_OK, new Intent().putExtra("CouponEntity", vm.findCoupon(data.id)));
                finish();
            }
        })), 10, new LoadMoreAdapter.LoadMoreLIstener() {
            @Override
            public void onLoadMore() {
                vm.loadCoupons(false, false);
            }
        });
        rv.setLayoutManager(new LinearLayoutManager(this));
        rv.setHasFixedSize(true);
        rv.setItemAnimator(null);
        rv.setAdapter(adapter);
        // ViewModelProvider keeps one instance per activity across configuration changes, so this
        // factory, and its Intent reads, run only when no instance exists yet. The factory ignores
        // modelClass and always builds an OrderConfirmCouponViewModel.
        vm = new ViewModelProvider(this, new ViewModelProvider.Factory() {
            @NonNull
            @Override
            public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
                Intent in = getIntent();
                // Missing extras fall back to defaults: coupon_id and both counts become 0,
                // isGrouponBuy becomes false, and the Serializable extras become null. The casts
                // are unchecked, so a wrong extra type only fails where the value is later used.
                OrderConfirmParams params = new OrderConfirmParams(in.getStringExtra("totalPrice")
                        , in.getLongExtra("coupon_id", 0)
                        , (List<Long>) in.getSerializableExtra("product_list")
                        , in.getIntExtra("coupons_count", 0)
                        , in.getIntExtra("coupons_no_count", 0)
                        , in.getBooleanExtra("isGrouponBuy", false)
                        , (List<TrolleyV2Entity>) in.getSerializableExtra("payList")
                        , (ArrayList<OrderConfirmV5ViewModel.OrderConfirmInfo.VendorAmount>) in.getSerializableExtra("vendors_amount")
                        , (StageAmountEntity) getIntent().getSerializableExtra("StageAmountEntity")
                        , (StageEntity) getIntent().getSerializableExtra("StageEntity")
                );
                return (T) new OrderConfirmCouponViewModel(getApplication(), params);
            }
        }).get(OrderConfirmCouponViewModel.class);
        // The coupon passed in as coupon_id is marked as selected in the list. With no such extra,
        // the id 0 is passed.
        adapter.getActualAdapter().getActualAdapter().setSelectedId(vm.params.couponId);
        vm.orderTabs.observe(this, new Observer<List<OrderTab>>() {
            @Override
            public void onChanged(@Nullable List<OrderTab> orderTabs) {
                setTabs(orderTabs);
            }

            // Hands the whole tab list to the tabs adapter each time the view model emits it.
            private void setTabs(@Nullable List<OrderTab> orderTabs) {
                tabsAdapter.setData(orderTabs);
            }
        });
        vm.selectedTab.observe(this, new Observer<OrderTab>() {
            @Override
            public void onChanged(@Nullable OrderTab orderTab) {
                selectTab(orderTab);
            }

            // A tab change updates both the tab strip highlight and the empty adapter, which
            // receives the tab's key as its state.
            private void selectTab(@Nullable OrderTab tab) {
                tabsAdapter.setSelectedTab(tab);
                adapter.getActualAdapter().setState(tab.key);
            }
        });
        vm.displayedCoupons.observe(this, new Observer<List<OrderCoupon>>() {
            @Override
            public void onChanged(@Nullable List<OrderCoupon> orderCoupons) {
                setCoupons(orderCoupons);
            }

            // The list is copied, so the adapter holds its own ArrayList apart from the view
            // model's. The post defers setData to a later main-thread pass, and the selected tab
            // is read at that time, so the flag reflects the tab current when the update runs. The
            // flag is true only when that tab's key is "0".
            private void setCoupons(@Nullable List<OrderCoupon> coupons) {
                getWindow().getDecorView().post(new Runnable() {
                    @Override
                    public void run() {
                        adapter.getActualAdapter().getActualAdapter().setData(coupons==null?null:new ArrayList<>(coupons)
                                , "0".equals(vm.selectedTab.getValue().key));
                    }
                });
            }
        });
        vm.getEmptyStateSource().observe(this, new Observer<MediatorLiveData<Boolean>>() {
            // Tracks which empty-state source is being observed and the mediator/observer pair
            // that combines it with loadingState, so the pair can be detached when the source
            // changes.
            MediatorLiveData<Boolean> currentSource;
            Pair<MediatorLiveData<Object[]>, Observer<Object[]>> currentPair;
            @Override
            public void onChanged(@Nullable MediatorLiveData<Boolean> eptyState) {
                observeLoading(eptyState);
            }

            private void observeLoading(@Nullable MediatorLiveData<Boolean> eptyState) {
                // Reference comparison: re-emitting the same source object keeps the existing
                // subscription. A new source first removes the old observer, so a stale source
                // stops driving the list state.
                if(currentSource!=eptyState) {
                    if(currentPair!=null)
                        currentPair.first.removeObserver(currentPair.second);
                    currentSource = eptyState;
                    currentPair = LD.observeDouble(vm.loadingState
                            , eptyState
                            , OrderConfirmCouponActivity.this
                            , refreshListener);
                }
            }

            LD.OnChanged2<Byte, Boolean> refreshListener = new LD.OnChanged2<Byte, Boolean>() {
                @Override
                public void onChanged(@Nullable Byte loadingState, @Nullable Boolean emptyState) {
                    handleState(loadingState, emptyState);
                }

                // Example traces: loadingState 1 shows the spinner. loadingState 2 hides it and
                // sets the load-more adapter state to 1. A null loadingState hides the spinner and
                // sets state 2 when emptyState is TRUE, otherwise 0; a null emptyState counts as
                // not empty.
                private void handleState(@Nullable Byte loadingState, @Nullable Boolean emptyState) {
                    if(loadingState!=null) {
                        refresh.setRefreshing(loadingState==1);
                        if(loadingState==2) {
                            adapter.setState(1);
                        }
                    } else {
                        refresh.setRefreshing(false);
                        adapter.setState(Boolean.TRUE.equals(emptyState)?2:0);
                    }
                }

            };
        });
        vm.getResults().observe(this, new Observer<ViewState>() {
            @Override
            public void onChanged(@Nullable ViewState viewState) {
                handleViewState(viewState);
            }

            private void handleViewState(@Nullable ViewState viewState) {
                if(viewState==null)return;
                // Only status 6 is handled; every other status is ignored. The 100 ms delay keeps
                // the scroll behind work already posted to the main thread, such as the coupon
                // update in setCoupons.
                switch (viewState.status) {
                    case 6:
                        rv.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                rv.smoothScrollToPosition(0);
                            }
                        }, 100);
                        break;
                }
            }
        });
    }


    @OnClick(R.id.close)
    public void close() {
        finish();
    }

    @OnClick(R.id.more)
    public void more() {
        // Opens the coupon center with the "tab" extra set to 1. This screen is not finished, so
        // the user comes back to it afterwards.
        startActivity(new Intent(this, CouponCenterActivity.class).putExtra("tab", 1));
    }

    @Override
    public void onTabClick(OrderTab entity) {
        // Writing selectedTab triggers the observer above, which updates the tab highlight and the
        // empty adapter state.
        vm.selectedTab.setValue(entity);
    }

    /**
     * Carries the order context read from the launching Intent into the view model. The fields are
     * public and mutable, and the view model exposes it as params.
     */
    public static class OrderConfirmParams {
        public String totalPrice;
        public long couponId;
        public List<Long> productList;
        public int couponsCount;
        public int couponsNoCount;
        public boolean isGrouponBuy;
        public List<TrolleyV2Entity> payList;
        public ArrayList<OrderConfirmV5ViewModel.OrderConfirmInfo.VendorAmount> vendorsAmount;
        public StageAmountEntity stageAmount;
        public StageEntity stage;

        public OrderConfirmParams(String totalPrice, long couponId, List<Long> productList, int couponsCount,
                                  int couponsNoCount, boolean isGrouponBuy, List<TrolleyV2Entity> payList,
                                  ArrayList<OrderConfirmV5ViewModel.OrderConfirmInfo.VendorAmount> vendorsAmount,
                                  StageAmountEntity stageAmount, StageEntity stage) {
            this.totalPrice = totalPrice;
            this.couponId = couponId;
            this.productList = productList;
            this.couponsCount = couponsCount;
            this.couponsNoCount = couponsNoCount;
            this.isGrouponBuy = isGrouponBuy;
            this.payList = payList;
            this.vendorsAmount = vendorsAmount;
            this.stageAmount = stageAmount;
            this.stage = stage;
        }
    }
}
