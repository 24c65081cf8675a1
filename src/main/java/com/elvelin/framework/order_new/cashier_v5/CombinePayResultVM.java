/*
 * Holds the combine-pay result screen's state as LiveData: the pay parameters, this payment's
 * result, the order's payment totals and a loading flag. loadPayData sets the first three in one
 * call from a PayAndOtherOrderData. The constructor also feeds AppEventHub.tabSwitchEvent into
 * payResultData as a source, turning each non-null event into a loading ViewState, and onCleared
 * unregisters it.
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
 * 组合支付结果：本次付款结果和订单的付款情况
 */
public class CombinePayResultVM extends BaseViewModel {
    MutableLiveData<PayParam> payParam = new MutableLiveData<>();
    /**
     * A MediatorLiveData so it can carry the tab switch source; loadPayData still sets its value
     * directly.
     */
    MediatorLiveData<PayResultData> payResultData = new MediatorLiveData<>();
    MutableLiveData<OrderPaymentData> orderPaymentData = new MutableLiveData<>();
    MutableLiveData<Boolean> loading = new MutableLiveData<>();

    public CombinePayResultVM(@NonNull Application application) {
        super(application);
        // Starts false, not null, so observers get a definite value before any load.
        loading.setValue(false);

        // 监控支付操作
        payResultData.addSource(AppEventHub.tabSwitchEvent.register(this), new Observer<Pair<Integer, Boolean>>() {
            @Override
            public void onChanged(@Nullable Pair<Integer, Boolean> pair) {
                if (pair != null) {
                    setEvent(ViewState.loading());
                }
            }
        });
    }

    @Override
    protected void onCleared() {
        // The hub was given this in register, so it is unregistered before the view model goes
        // away.
        AppEventHub.tabSwitchEvent.unregister(this);
        super.onCleared();
    }

    public MutableLiveData<PayParam> getPayParamLiveData() {
        return payParam;
    }

    /**
     * Returns the mediator typed as MutableLiveData, so callers can set it directly.
     */
    public MutableLiveData<PayResultData> getPayResultLiveData() {
        return payResultData;
    }

    public MutableLiveData<OrderPaymentData> getOrderPaymentLiveData() {
        return orderPaymentData;
    }

    public MutableLiveData<Boolean> getLoadingLiveData() {
        return loading;
    }

    /**
     * A null payAndOtherOrderData yields null result and amounts, which the screen shows as unknown.
     */
    public void loadPayData(PayParam param, PayAndOtherOrderData payAndOtherOrderData) {
        payParam.setValue(param);
        payResultData.setValue(payAndOtherOrderData == null ? null : payAndOtherOrderData.payResultData);
        OrderPaymentResponse.Data data = payAndOtherOrderData == null ? null : payAndOtherOrderData.orderPaymentData;
        // With data present but order_head null, e.g. a response without a head, the totals become
        // null rather than a half-filled object.
        orderPaymentData.setValue(data == null || data.order_head == null ? null : new OrderPaymentData(data.order_head));
    }

    /**
     * 订单总额、审核中、待付款、已付款
     */
    public static class OrderPaymentData {
        public String totalPayAmount;
        public String payingAmount;
        public String toPayAmount;
        public String payedAmount;

        /**
         * head must be non-null; loadPayData checks that before calling. audit_amount (审核中) goes
         * to payingAmount.
         */
        public OrderPaymentData(OrderPaymentResponse.OrderHead head) {
            totalPayAmount = head.total_amount;
            payingAmount = head.audit_amount;
            toPayAmount = head.to_pay_amount;
            payedAmount = head.payed_amount;
        }
    }
}
