/*
 * Holds the pay parameters and result data that SinglePayResultActivity observes. It also listens
 * to AppEventHub.tabSwitchEvent. Registration happens in the constructor and is undone in
 * onCleared. Any non-null (channel id, result) pair posted to that hub, for example by
 * PayTestActivity's buttons, raises a loading view state through setEvent.
 */
package com.elvelin.framework.order_new.cashier_v5;

import android.app.Application;
import android.arch.lifecycle.MediatorLiveData;
import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.Observer;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.util.Pair;

import com.elvelin.framework.AppEventHub;
import com.elvelin.framework.common.mvvm.BaseViewModel;
import com.elvelin.framework.common.mvvm.ViewState;

/**
 * 单一支付结果
 */

public class SinglePayResultVM extends BaseViewModel {
    public MediatorLiveData<PayParam> payParam = new MediatorLiveData<>();
    MediatorLiveData<PayResultData> payResultData = new MediatorLiveData<>();

    /**
     * The hub source feeds the payResultData mediator. A MediatorLiveData observes its sources
     * only while it has active observers itself, so hub events arrive only while something is
     * watching payResultData.
     */
    public SinglePayResultVM(@NonNull Application application) {
        super(application);

        // 监控支付操作
        payResultData.addSource(AppEventHub.tabSwitchEvent.register(this), new Observer<Pair<Integer, Boolean>>() {
            @Override
            public void onChanged(@Nullable Pair<Integer, Boolean> pair) {
                onTabSwitch(pair);
            }

            public void onTabSwitch(@Nullable Pair<Integer, Boolean> pair) {
                // The channel id and the result in the pair are not used; only a non-null event
                // matters.
                if (pair != null) {
                    setEvent(ViewState.loading());
                }
            }
        });
    }

    public MediatorLiveData<PayParam> getPayParam() {
        return payParam;
    }

    private void setPayParam(PayParam value) {
        payParam.setValue(value);
    }

    public MutableLiveData<PayResultData> getPayResultData() {
        return payResultData;
    }

    private void setPayResultData(PayResultData value) {
        payResultData.setValue(value);
    }

    @Override
    protected void onCleared() {
        // Removes this view model from the hub before the base class cleanup runs.
        AppEventHub.tabSwitchEvent.unregister(this);
        super.onCleared();
    }

    /**
     * A null payAndOtherOrderData leaves the result data null, which the activity shows as an
     * unknown outcome.
     */
    public void loadPayData(PayParam payParam, PayAndOtherOrderData payAndOtherOrderData) {
        setPayParam(payParam);
        setPayResultData(payAndOtherOrderData == null ? null : payAndOtherOrderData.payResultData);
    }
}
