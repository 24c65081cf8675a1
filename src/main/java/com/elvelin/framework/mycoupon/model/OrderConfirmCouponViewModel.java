/*
 * Supplies coupon choices for an order being confirmed, in a usable and an unusable tab, each with
 * its own list, empty flag and expiry timers. The constructor loads both tabs through the order
 * repository with a request built from the confirmation params. The app-wide showLoadingEvent
 * reloads both tabs, and displayedCoupons follows whichever list belongs to the selected tab. Tab
 * labels carry each list's size, and findCoupon resolves an id against the displayed list. Coupon
 * deadlines post a throttled showLoadingEvent, which brings the flow back to a reload of both
 * lists.
 */
package com.elvelin.framework.mycoupon.model;

import android.app.Application;
import android.arch.lifecycle.MediatorLiveData;
import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.Observer;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.elvelin.framework.AppEventHub;
import com.elvelin.framework.common.ThrottledTask;
import com.elvelin.framework.common.mvvm.BaseViewModel;
import com.elvelin.framework.common.mvvm.ViewState;
import com.elvelin.framework.good.detail_v3.data.CouponItemData;
import com.elvelin.framework.good.detail_v3.data.NormalCoupon;
import com.elvelin.framework.good.detail_v3.data.OrderCoupon;
import com.elvelin.framework.mycoupon.OrderConfirmCouponActivity;
import com.elvelin.framework.mycoupon.entiy.MyCouponEntity;
import com.elvelin.framework.mycoupon.entiy.MyOrderCoupon;
import com.elvelin.framework.mycoupon.req.GetOrderCouponsReq;
import com.elvelin.framework.myself.response.MyOrderCouponResponse;
import com.elvelin.framework.order_new.IOrderRepo;
import com.elvelin.framework.order_new.OrderRepoProvider;
import com.elvelin.framework.order_new.list.OrderTab;
import com.elvelin.framework.order_new.order_confirm_v5.OrderConfirmV5ViewModel;
import com.elvelin.framework.pickshopping.ui.v2.entity.TrolleyV2Entity;
import com.elvelin.framework.shopping_new.util.LD;
import com.elvelin.framework.util.AppUtils2;
import com.elvelin.framework.util.ToastUtil;
import com.selberix.b2bapp.MaisidiApplication;
import com.selberix.b2bapp.R;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class OrderConfirmCouponViewModel extends BaseViewModel {

    /**
     * Two tabs with keys "0" and "1"; labels come from string resources and gain a count once a
     * list arrives.
     */
    public MediatorLiveData<List<OrderTab>> orderTabs = new MediatorLiveData<>();
    public MediatorLiveData<OrderTab> selectedTab = new MediatorLiveData<>();
    /**
     * One loading flag shared by both tabs: null when idle, 1 for a first page, 2 for a later
     * page.
     */
    public MediatorLiveData<Byte> loadingState = new MediatorLiveData<>();
    public MediatorLiveData<Boolean> usableEmptyState = new MediatorLiveData<>();
    public MediatorLiveData<Boolean> usedEmptyState = new MediatorLiveData<>();

    public MediatorLiveData<List<OrderCoupon>> usableCoupons = new MediatorLiveData<>();
    public MediatorLiveData<List<OrderCoupon>> usedCoupons = new MediatorLiveData<>();
    /**
     * Loads attach their repository sources to this field, so responses are only delivered while
     * displayedCoupons has active observers.
     */
    public MediatorLiveData<List<OrderCoupon>> displayedCoupons = new MediatorLiveData<>();

    IOrderRepo orderRepo;
    /**
     * Read by buildRequest on every load, including the loads the constructor starts, so it must
     * be non-null when passed in.
     */
    public OrderConfirmCouponActivity.OrderConfirmParams params;

    /**
     * Message 1 carries a coupon from the usable list and 2 one from the unusable list; both lead
     * to the same throttled refresh.
     */
    public Handler expiryHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1 || msg.what == 2) {
                onCouponExpired((CouponItemData) msg.obj);
            }
        }
    };

    ThrottledTask refreshThrottle = new ThrottledTask(new Runnable() {
        @Override
        public void run() {
            AppEventHub.showLoadingEvent.post(true);
        }
    }, 1000);

    public static interface CouponReqState {
        public static final String USABLE = "0";
        public static final String UNUSABLE = "1";
    }

    public OrderConfirmCouponViewModel(@NonNull Application application, OrderConfirmCouponActivity.OrderConfirmParams params) {
        super(application);

        this.params = params;
        orderRepo = OrderRepoProvider.getRepo();

        String usableLabel = getApplication().getString(R.string.order_submit_coupon_available);
        String unusableLabel = getApplication().getString(R.string.order_submit_coupon_unavailable);

        List<OrderTab> orderTabs = new ArrayList<>(2);
        orderTabs.add(new OrderTab(CouponReqState.USABLE, usableLabel));
        orderTabs.add(new OrderTab(CouponReqState.UNUSABLE, unusableLabel));

        this.orderTabs.setValue(orderTabs);
        this.selectedTab.setValue(orderTabs.get(0));

        this.orderTabs.addSource(usableCoupons, new Observer() {
            @Override
            public void onChanged(@Nullable Object o) {
                onCountChanged((List<OrderCoupon>) o);
            }

            // Labels the usable tab with its list size in parentheses, such as the usable label
            // followed by the badge text for 5 when five coupons load; a null list drops the
            // count.
            public void onCountChanged(@Nullable List<OrderCoupon> coupons) {
                List<OrderTab> tabs = OrderConfirmCouponViewModel.this.orderTabs.getValue();
                tabs.get(0).name = usableLabel + (coupons == null ? "" : ("(" + AppUtils2.formatBadgeCount(coupons.size()) + ")"));
                OrderConfirmCouponViewModel.this.orderTabs.setValue(tabs);
            }
        });

        this.orderTabs.addSource(usedCoupons, new Observer() {
            @Override
            public void onChanged(@Nullable Object o) {
                onCountChanged((List<OrderCoupon>) o);
            }

            public void onCountChanged(@Nullable List<OrderCoupon> coupons) {
                List<OrderTab> tabs = OrderConfirmCouponViewModel.this.orderTabs.getValue();
                tabs.get(1).name = unusableLabel + (coupons == null ? "" : ("(" + AppUtils2.formatBadgeCount(coupons.size()) + ")"));
                OrderConfirmCouponViewModel.this.orderTabs.setValue(tabs);
            }
        });

        // Both lists listen to the same event, so one post of showLoadingEvent reloads both tabs.
        this.usableCoupons.addSource(AppEventHub.showLoadingEvent.obtain(this), new Observer() {
            @Override
            public void onChanged(@Nullable Object o) {
                onRefresh((Boolean) o);
            }

            public void onRefresh(@Nullable Boolean event) {
                loadCouponsForTab(true, true, CouponReqState.USABLE);
            }
        });
        this.usedCoupons.addSource(AppEventHub.showLoadingEvent.obtain(this), new Observer() {
            @Override
            public void onChanged(@Nullable Object o) {
                onRefresh((Boolean) o);
            }

            public void onRefresh(@Nullable Boolean event) {
                loadCouponsForTab(true, true, CouponReqState.UNUSABLE);
            }
        });

        // Shows the list that belongs to the selected tab.
        LD.createCombiner(displayedCoupons).combine(selectedTab, usableCoupons, usedCoupons,
                new LD.OnChanged3() {
                    @Override
                    public void onChanged(@Nullable Object o, @Nullable Object o1, @Nullable Object o2) {
                        onTriggered((OrderTab) o, (List<OrderCoupon>) o1, (List<OrderCoupon>) o2);
                    }

                    // Chooses the usable list for key "0" and the unusable list for any other key;
                    // the tab must be non-null because its key is read.
                    public void onTriggered(@Nullable OrderTab tab,
                                            @Nullable List<OrderCoupon> usableCoupons,
                                            @Nullable List<OrderCoupon> usedCoupons) {
                        displayedCoupons.postValue(CouponReqState.USABLE.equals(tab.key) ? usableCoupons : usedCoupons);
                    }
                });

        // Distinct message codes let each list clear its own pending timers without removing the
        // other list's.
        watchExpiry(usableCoupons, 1);
        watchExpiry(usedCoupons, 2);

        // Each call passes startOver true, so the second request is not blocked by the loading
        // flag the first one set.
        loadCouponsForTab(true, true, CouponReqState.USABLE);
        loadCouponsForTab(true, true, CouponReqState.UNUSABLE);
    }

    // Schedules a refresh for the moment each still-active coupon expires.
    private void watchExpiry(MediatorLiveData<List<OrderCoupon>> coupons, final int what) {
        getResults().addSource(coupons, new Observer() {
            @Override
            public void onChanged(@Nullable Object o) {
                onExpiryChanged((List<OrderCoupon>) o);
            }

            public void onExpiryChanged(@Nullable List<OrderCoupon> coupons) {
                expiryHandler.removeMessages(what);

                if (coupons == null) {
                    return;
                }
                long now = System.currentTimeMillis();
                for (NormalCoupon coupon : coupons) {
                    // Delay is deadline minus now, so a coupon ending 60000 ms ahead triggers a
                    // refresh in one minute; past deadlines and inactive states are skipped.
                    if (coupon.deadline != null
                            && coupon.deadline >= now
                            && (coupon.state == CouponItemData.STATE_TO_FETCH
                            || coupon.state == CouponItemData.STATE_FETCHABLE
                            || coupon.state == CouponItemData.STATE_TO_USE
                            || coupon.state == CouponItemData.STATE_USABLE)) {
                        expiryHandler.sendMessageDelayed(expiryHandler.obtainMessage(what, coupon), coupon.deadline - now);
                    }
                }
            }
        });
    }

    @Override
    protected void onCleared() {
        expiryHandler.removeCallbacksAndMessages(null);
        AppEventHub.showLoadingEvent.release(this);
        super.onCleared();
    }

    private void onCouponExpired(CouponItemData coupon) {
        refreshThrottle.tryRun();
    }

    /**
     * Returns a LiveData whose value is the selected tab's empty flag: usableEmptyState for key
     * "0", usedEmptyState otherwise, so the view can switch which flag it watches when the tab
     * changes.
     */
    public MediatorLiveData<MediatorLiveData<Boolean>> getEmptyStateSource() {
        final MediatorLiveData<MediatorLiveData<Boolean>> source = new MediatorLiveData<>();

        source.addSource(selectedTab, new Observer() {
            @Override
            public void onChanged(@Nullable Object o) {
                onTabChanged((OrderTab) o);
            }

            public void onTabChanged(@Nullable OrderTab tab) {
                if (CouponReqState.USABLE.equals(tab.key)) {
                    source.setValue(usableEmptyState);
                } else {
                    source.setValue(usedEmptyState);
                }
            }
        });

        return source;
    }

    /**
     * Linear search by id over the displayed list; returns the first match's entity, or null when
     * the list is null or nothing matches. Each item's id must be non-null because equals is
     * called on it.
     */
    public MyCouponEntity findCoupon(String id) {
        List<OrderCoupon> list = this.displayedCoupons.getValue();
        if (list != null) {
            for (OrderCoupon item : list) {
                if (item.id.equals(id)) {
                    return item.entity;
                }
            }
        }
        return null;
    }

    public void loadCoupons(boolean startOver, boolean force) {
        OrderTab tab = selectedTab.getValue();
        if (tab == null) {
            return;
        }

        loadCouponsForTab(startOver, force, tab.key);
    }

    public void loadCouponsForTab(boolean startOver, boolean force, String key) {
        // Without startOver, a call is dropped while a load for either tab is in flight.
        if (!(startOver || loadingState.getValue() == null)) {
            return;
        }

        // Any key other than "0" targets the unusable list and its empty flag.
        final MutableLiveData<List<OrderCoupon>> couponsSource = CouponReqState.USABLE.equals(key) ? usableCoupons : usedCoupons;
        final MediatorLiveData<Boolean> emptySource = CouponReqState.USABLE.equals(key) ? usableEmptyState : usedEmptyState;

        String lastId = "0";
        // The last loaded id is sent as the cursor only when both startOver and force are false;
        // otherwise "0" asks for the first page.
        if (!(startOver || force)) {
            List<OrderCoupon> coupons = couponsSource.getValue();
            if (coupons != null && coupons.size() != 0) {
                lastId = coupons.get(coupons.size() - 1).id;
            }
        }
        final boolean firstPage = "0".equals(lastId);
        loadingState.setValue((byte) (firstPage ? 1 : 2));

        displayedCoupons.addSource(orderRepo.getOrderCoupons(buildRequest(key, lastId)), new Observer() {
            @Override
            public void onChanged(@Nullable Object o) {
                onCouponsLoaded((MyOrderCouponResponse) o);
            }

            public void onCouponsLoaded(@Nullable MyOrderCouponResponse response) {
                // Cleared before the checks, so a null or failed response still frees the shared
                // flag; when both tabs load together, the first response clears it while the other
                // is still pending.
                loadingState.setValue(null);

                if (response == null) {
                    ToastUtil.showToastRes(R.string.requesterror);
                    return;
                }

                if (!response.isSuccess()) {
                    ToastUtil.showToast(response.Message);
                    return;
                }

                List<OrderCoupon> coupons = null;
                if (response.Data != null) {
                    coupons = new ArrayList<>(response.Data.size());
                    for (MyOrderCoupon orderCoupon : response.Data) {
                        coupons.add(new OrderCoupon(orderCoupon));
                    }
                }

                if (coupons != null) {
                    if (firstPage) {
                        couponsSource.postValue(coupons);
                        sendEvent(new ViewState(6));
                    } else {
                        // A later page is appended in place to the held list, which is then posted
                        // again.
                        List<OrderCoupon> prevCoupons = couponsSource.getValue();
                        prevCoupons.addAll(coupons);
                        couponsSource.postValue(prevCoupons);
                    }
                } else {
                    // Null Data sets the list to null on a first page and reposts the current list
                    // on a later page.
                    if (firstPage) {
                        couponsSource.postValue(coupons);
                    } else {
                        couponsSource.postValue(couponsSource.getValue());
                    }
                }

                // Reflects only this page, so an empty later page marks the tab empty.
                emptySource.postValue(coupons == null || coupons.size() == 0);
            }
        });
    }

    /**
     * Combines params with the tab key and cursor in the order buyer id, key, total price, cursor,
     * installment number, payment id, product list, vendors.
     */
    private GetOrderCouponsReq buildRequest(String key, String lastId) {
        Integer num = null;
        Integer payId = null;
        // Installment number and payment id are sent only when both stageAmount and stage are set;
        // otherwise both stay null.
        if (params.stageAmount != null && params.stage != null) {
            num = params.stageAmount.installment_Num;
            payId = params.stage.payment_id;
        }

        List<GetOrderCouponsReq.Vendor> vendors = null;
        // A non-empty payList takes precedence: each vendor id is paired with the first value from
        // getProductsPriceAndCount, formatted with "0.00" (12.5 becomes "12.50"). Otherwise
        // vendorsAmount is used as given, and when both are null or empty, vendors stays null.
        if (params.payList != null && params.payList.size() > 0) {
            vendors = new ArrayList<>(params.payList.size());
            DecimalFormat priceFormat = new DecimalFormat("0.00");
            boolean isGrouponBuy = params.isGrouponBuy;
            for (TrolleyV2Entity trolley : params.payList) {
                vendors.add(new GetOrderCouponsReq.Vendor(trolley.PostageInfo.vendor_id,
                        priceFormat.format(trolley.getProductsPriceAndCount(0, isGrouponBuy).first)));
            }
        } else if (params.vendorsAmount != null && params.vendorsAmount.size() > 0) {
            vendors = new ArrayList<>(params.vendorsAmount.size());
            for (OrderConfirmV5ViewModel.OrderConfirmInfo.VendorAmount amount : params.vendorsAmount) {
                vendors.add(new GetOrderCouponsReq.Vendor(amount.vendorId, amount.amount));
            }
        }

        // Current value of the global user id LiveData; getValue returns null if no value has been
        // set yet.
        String buyerId = MaisidiApplication.getGlobalData().getUserId().getValue();

        return new GetOrderCouponsReq(
                buyerId,
                key,
                params.totalPrice,
                lastId,
                num,
                payId,
                params.productList,
                vendors
        );
    }
}
