/*
 * Drives a three-tab coupon list for the signed-in user through the user repository. Tab labels
 * follow the global user's coupon counts. Selecting a tab or receiving the app-wide
 * showLoadingEvent reloads the first page for the selected tab's key, wrapping entities as
 * NormalCoupon objects in coupons. Each time the list changes, still-active coupons get timed
 * messages that post showLoadingEvent at their deadline, which reloads the list again.
 * MediatorLiveData observes its sources only while it has active observers, so loads and label
 * updates start once the view observes these fields.
 */
package com.elvelin.framework.mycoupon.model;

import android.app.Application;
import android.arch.lifecycle.MediatorLiveData;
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
import com.elvelin.framework.index.repo.IUserRepo;
import com.elvelin.framework.index.repo.UserRepoFactory;
import com.elvelin.framework.mycoupon.entiy.MyCouponEntity;
import com.elvelin.framework.myself.activity.entiy.UserEntity;
import com.elvelin.framework.myself.response.MyCouponEntityResponse;
import com.elvelin.framework.order_new.list.OrderTab;
import com.elvelin.framework.util.AppUtils2;
import com.elvelin.framework.util.ToastUtil;
import com.selberix.b2bapp.MaisidiApplication;
import com.selberix.b2bapp.R;

import java.util.ArrayList;
import java.util.List;

public class MyCouponV2ViewModel2 extends BaseViewModel {
    /**
     * Three tabs in the order usable, expired, used; their names start null and are filled in by
     * the user observer.
     */
    public MediatorLiveData<List<OrderTab>> couponTabs = new MediatorLiveData<>();
    public MediatorLiveData<OrderTab> selectedTab = new MediatorLiveData<>();
    /**
     * Null when idle, 1 while a first page loads, 2 while a later page loads.
     */
    public MediatorLiveData<Byte> loadingState = new MediatorLiveData<>();
    public MediatorLiveData<Boolean> emptyState = new MediatorLiveData<>();
    public MediatorLiveData<List<NormalCoupon>> coupons = new MediatorLiveData<>();

    /**
     * The no-argument Handler constructor binds it to the looper of the thread that creates the
     * view model; message 1 carries the coupon whose deadline has come.
     */
    public Handler expiryHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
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

    private final IUserRepo userRepo = UserRepoFactory.getUserRepo(getApplication());

    public MyCouponV2ViewModel2(@NonNull Application application) {
        super(application);

        List<OrderTab> tabs = new ArrayList<>(3);

        tabs.add(new OrderTab(CouponReqState.USABLE, null));
        tabs.add(new OrderTab(CouponReqState.UNVALID, null));
        tabs.add(new OrderTab(CouponReqState.USED, null));
        couponTabs.setValue(tabs);

        selectedTab.setValue(tabs.get(0));

        // Renames the existing tab objects in place, adding a badge count from the user when one
        // is present and dropping it for a null user, then sets the same list again so observers
        // are notified.
        couponTabs.addSource(MaisidiApplication.getGlobalData().getUser(),
                new Observer() {
                    @Override
                    public void onChanged(@Nullable Object o) {
                        onUserChanged((UserEntity) o);
                    }

                    public void onUserChanged(@Nullable UserEntity user) {
                        List<OrderTab> tabs = couponTabs.getValue();

                        boolean auth = user != null;

                        tabs.get(0).name = "可使用" + (!auth ? "" : ("(" + AppUtils2.formatBadgeCount(user.getCoupons_count()) + ")"));
                        tabs.get(1).name = "已失效" + (!auth ? "" : ("(" + AppUtils2.formatBadgeCount(user.getCoupons_failure_count()) + ")"));
                        tabs.get(2).name = "已使用" + (!auth ? "" : ("(" + AppUtils2.formatBadgeCount(user.getCoupons_used_count()) + ")"));

                        couponTabs.setValue(tabs);
                    }
                });

        // The initial selected tab is delivered when this source becomes active, which starts the
        // first load.
        coupons.addSource(selectedTab, new Observer() {
            @Override
            public void onChanged(@Nullable Object o) {
                onTabChanged((OrderTab) o);
            }

            public void onTabChanged(@Nullable OrderTab tab) {
                loadCoupons(true, true);
            }
        });

        coupons.addSource(AppEventHub.showLoadingEvent.obtain(this), new Observer() {
            @Override
            public void onChanged(@Nullable Object o) {
                onRefreshEvent((Boolean) o);
            }

            public void onRefreshEvent(@Nullable Boolean event) {
                loadCoupons(true, true);
            }
        });
        // Schedules a refresh for the moment each still-active coupon expires.
        getResults().addSource(coupons, new Observer() {
            @Override
            public void onChanged(@Nullable Object o) {
                onCouponsChanged((List<NormalCoupon>) o);
            }

            public void onCouponsChanged(@Nullable List<NormalCoupon> coupons) {
                expiryHandler.removeMessages(1);

                if (coupons == null) {
                    return;
                }
                long now = System.currentTimeMillis();
                for (NormalCoupon coupon : coupons) {
                    // Only coupons with a deadline not yet passed and one of the four fetchable or
                    // usable states are scheduled; a deadline 5000 ms ahead gives a 5000 ms delay.
                    if (coupon.deadline != null
                            && coupon.deadline >= now
                            && (coupon.state == CouponItemData.STATE_TO_FETCH
                            || coupon.state == CouponItemData.STATE_FETCHABLE
                            || coupon.state == CouponItemData.STATE_TO_USE
                            || coupon.state == CouponItemData.STATE_USABLE)) {
                        expiryHandler.sendMessageDelayed(expiryHandler.obtainMessage(1, coupon), coupon.deadline - now);
                    }
                }
            }
        });
    }

    @Override
    protected void onCleared() {
        // Drops every pending expiry message and releases the event registration taken with this
        // model, so no refresh fires after the view model is cleared.
        expiryHandler.removeCallbacksAndMessages(null);
        AppEventHub.showLoadingEvent.release(this);
        super.onCleared();
    }

    private void onCouponExpired(CouponItemData coupon) {
        refreshThrottle.tryRun();
    }

    /**
     * Keys sent to the repository per tab: the expired tab uses "2" and the used tab "1".
     */
    public static interface CouponReqState {
        public static final String USABLE = "0";
        public static final String UNVALID = "2";
        public static final String USED = "1";
    }

    /**
     * Does nothing when no tab is selected, or when a load is running and startOver is false.
     */
    public void loadCoupons(boolean startOver, boolean force) {
        OrderTab tab = selectedTab.getValue();
        if (tab == null) {
            return;
        }

        if (startOver || loadingState.getValue() == null) {
            String lastId = "0";
            // The last loaded id is the paging cursor only when both flags are false; startOver
            // false with force true still asks for the first page with "0".
            if (!startOver && !force) {
                List<NormalCoupon> coupons = this.coupons.getValue();
                if (coupons != null && coupons.size() != 0) {
                    lastId = coupons.get(coupons.size() - 1).id;
                }
            }
            final boolean firstPage = "0".equals(lastId);
            loadingState.setValue((byte) (firstPage ? 1 : 2));

            coupons.addSource(userRepo.getMyCoupons(tab.key, lastId), new Observer() {
                @Override
                public void onChanged(@Nullable Object o) {
                    onCouponsLoaded((MyCouponEntityResponse) o);
                }

                public void onCouponsLoaded(@Nullable MyCouponEntityResponse response) {
                    // Cleared before the response is checked, so a null or failed response still
                    // lets the next load start.
                    loadingState.setValue(null);

                    if (response == null) {
                        ToastUtil.showToastRes(R.string.requesterror);
                        return;
                    }

                    if (!response.isSuccess()) {
                        ToastUtil.showToast(response.Message);
                        return;
                    }

                    List<NormalCoupon> coupons = null;
                    if (response.Data != null) {
                        coupons = new ArrayList<>(response.Data.size());
                        for (MyCouponEntity orderCoupon : response.Data) {
                            coupons.add(new NormalCoupon(orderCoupon));
                        }
                    }

                    if (coupons != null) {
                        if (firstPage) {
                            MyCouponV2ViewModel2.this.coupons.postValue(coupons);
                            sendEvent(new ViewState(6));
                        } else {
                            // A later page is appended in place to the list already held, which is
                            // posted again.
                            List<NormalCoupon> prevCoupons = MyCouponV2ViewModel2.this.coupons.getValue();
                            prevCoupons.addAll(coupons);
                            MyCouponV2ViewModel2.this.coupons.postValue(prevCoupons);
                        }
                    } else {
                        // With null Data, a first page sets the list to null and a later page
                        // keeps the current list.
                        if (firstPage) {
                            MyCouponV2ViewModel2.this.coupons.postValue(coupons);
                        } else {
                            MyCouponV2ViewModel2.this.coupons.postValue(MyCouponV2ViewModel2.this.coupons.getValue());
                        }
                    }

                    // Reflects only the page just received, so an empty later page also sets
                    // emptyState to true.
                    emptyState.postValue(coupons == null || coupons.size() == 0);
                }
            });
        }
    }
}
