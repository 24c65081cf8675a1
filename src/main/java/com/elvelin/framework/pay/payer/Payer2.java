/*
 * Base for the payers that each settle one item of a combined payment. Subclasses start their flow
 * in pay2 and report back through onPaySuccess, onPayFailed or onPayCancelled. A success advances
 * the shared PayerChain, while a failure or a cancel only sends a broadcast. The screen is held
 * weakly, so each method re-reads it and quietly skips its work once it is gone.
 */
package com.elvelin.framework.pay.payer;

import android.content.Intent;

import com.elvelin.framework.common.BroadcastActions;
import com.elvelin.framework.http.task.CommonTask;
import com.elvelin.framework.pay.PayActivity;
import com.elvelin.framework.pay.entity.CombinePaymentInfo;

import java.lang.ref.WeakReference;

public abstract class Payer2 {
    protected WeakReference<PayActivity> activityRef;
    PayerChain chain;
    protected CombinePaymentInfo.PaymentItem paymentInfo;

    public Payer2(PayerChain chain, CombinePaymentInfo.PaymentItem paymentItem, PayActivity activity) {
        this.chain = chain;
        this.paymentInfo = paymentItem;
        this.activityRef = new WeakReference<>(activity);
    }

    public abstract void pay2();

    protected void onPaySuccess() {
        // Marking the item first matters: isAllPaid and isFirstPaid read isRest, and the success
        // broadcast is sent only when payNext finds no further item.
        paymentInfo.isRest = true;

        if (!chain.payNext()) {
            PayActivity activity = getActivity();
            if (activity != null) {
                activity.sendBroadcast(new Intent(BroadcastActions.successAction));
            }
        }
    }

    protected void onPayFailed() {
        PayActivity activity = getActivity();
        if (activity != null) {
            activity.sendBroadcast(new Intent(BroadcastActions.failAction));
        }
    }

    protected void onPayCancelled() {
        PayActivity activity = getActivity();
        if (activity != null) {
            activity.sendBroadcast(new Intent(BroadcastActions.cancelAction));
        }
    }

    protected PayActivity getActivity() {
        return activityRef.get();
    }

    protected void requestPayInfo(CommonTask.PayInfoCallback callback) {
        // If the screen is gone the request is never sent and the callback never runs.
        PayActivity activity = getActivity();
        if (activity == null) {
            return;
        }

        CommonTask commonTask = new CommonTask(activity);
        commonTask.getPayInfo(paymentInfo.payType, paymentInfo.orderInfo.orderType, paymentInfo.orderInfo.orderNo, paymentInfo.orderInfo.orderId, callback);
    }

}
