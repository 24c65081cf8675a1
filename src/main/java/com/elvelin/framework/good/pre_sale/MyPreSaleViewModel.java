/*
 * Loads the signed-in seller's reservations through GoodsRepo and publishes them in items, along
 * with a loading flag and one-off result events. A load runs when the view model is created and
 * again on each reported login. Each successful response is post-processed: start and end strings
 * are parsed to milliseconds, and the server-to-device clock gap is stored for the adapter's
 * countdown.
 */
package com.elvelin.framework.good.pre_sale;

import android.app.Application;
import android.arch.lifecycle.MediatorLiveData;
import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.Observer;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.elvelin.framework.AppEventHub;
import com.elvelin.framework.common.mvvm.BaseViewModel;
import com.elvelin.framework.common.mvvm.ViewState;
import com.elvelin.framework.index.global.LiveRequester;
import com.elvelin.framework.index.repo.GoodsRepo;
import com.elvelin.framework.util.DateUtils;
import com.elvelin.framework.util.StringUtils;
import com.elvelin.framework.util.UserSessionHelper;
import com.selberix.b2bapp.R;

import java.util.List;

public class MyPreSaleViewModel extends BaseViewModel {
    public MediatorLiveData<List<MyPreSaleRes.Item>> items = new MediatorLiveData<>();
    public MutableLiveData<Boolean> loading = new MutableLiveData<>();

    private final GoodsRepo repository = GoodsRepo.getInstance(LiveRequester.getInstance());

    public MyPreSaleViewModel(@NonNull Application application) {
        super(application);
        loadData();
        // MediatorLiveData forwards a source only while items has an active observer. So a login
        // reloads the list only while the screen is observing it.
        items.addSource(AppEventHub.loginStateEvent.register(this), new Observer<Boolean>() {
            @Override
            public void onChanged(@Nullable Boolean login) {
                if (login != null && login) {
                    loadData();
                }
            }
        });
    }

    @Override
    protected void onCleared() {
        AppEventHub.loginStateEvent.unregister(this);
        super.onCleared();
    }

    public MutableLiveData<Boolean> getLoading() {
        return loading;
    }

    public void setLoading(boolean loading) {
        this.loading.setValue(loading);
    }

    public void loadData() {
        Boolean loading = getLoading().getValue();
        // A load is skipped while the flag is true. A null flag, as before any load finishes,
        // counts as not loading.
        if (loading != null && loading) {
            return;
        }
        repository.getMyPresell(UserSessionHelper.getUser().getSeller_id()).observeForever(new Observer<MyPreSaleRes>() {
            @Override
            public void onChanged(@Nullable MyPreSaleRes myPreSaleRes) {
                handleResponse(myPreSaleRes);
            }

            private void handleResponse(@Nullable MyPreSaleRes myPreSaleRes) {
                // The flag is cleared before branching, so it ends false after a null, failed or
                // successful response.
                setLoading(false);
                if (myPreSaleRes == null) {
                    // A null response sends the request-error string resource and a failed one
                    // sends the server Message. The screen picks its toast by the payload type.
                    sendEvent(ViewState.success(R.string.requesterror));
                } else {
                    if (!myPreSaleRes.isSuccess()) {
                        sendEvent(ViewState.success(myPreSaleRes.Message));
                    } else {
                        // One local timestamp is taken for the whole batch, so all items share the
                        // same local_time.
                        long localTime = System.currentTimeMillis();
                        for (MyPreSaleRes.Item item : myPreSaleRes.Data) {
                            if (StringUtils.isEmpty(item.sys_time)) {
                                // A missing server time is filled from the local clock in the same
                                // date(...) form, so sys_time is not empty by the next step.
                                item.sys_time = "date(" + localTime + ")";
                            }
                            item.local_time = localTime;
                            item.RushbuyStartTimeL = DateUtils.parseTimestampMillis(item.RushbuyStartTime);
                            item.RushbuyEndTimeL = DateUtils.parseTimestampMillis(item.RushbuyEndTime);
                            // difference between server time and local time
                            item.offsetTime = StringUtils.isEmpty(item.sys_time) ? 0 : DateUtils.parseTimestampMillis(item.sys_time) - item.local_time;
                        }
                        MyPreSaleViewModel.this.items.setValue(myPreSaleRes.Data);
                    }
                }
            }
        });
    }
}
