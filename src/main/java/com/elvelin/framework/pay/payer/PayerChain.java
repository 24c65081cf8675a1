/*
 * Runs the items of one combined payment in list order through a process-wide singleton.
 * getInstance binds it to a pay screen and builds a payer factory for that screen. payNext then
 * starts the payer for the item after currentPayment, and each payer's success calls payNext again
 * until the list runs out. paymentInfo and currentPayment are not reset on rebinding, so a new
 * screen sees them as the previous one left them.
 */
package com.elvelin.framework.pay.payer;

import com.elvelin.framework.pay.PayActivity;
import com.elvelin.framework.pay.entity.CombinePaymentInfo;

import java.lang.ref.WeakReference;

public class PayerChain {

    CombinePaymentInfo paymentInfo;
    protected WeakReference<PayActivity> activityRef;
    static PayerChain instance;
    public CombinePaymentInfo.PaymentItem currentPayment;
    IPayerFactory payerFactory;

    public static PayerChain getInstance(final PayActivity activity) {
        if (instance == null) {
            synchronized (PayerChain.class) {
                if (instance == null) {
                    instance = new PayerChain();
                }
            }
        }

        // A released chain has a cleared reference, so it always rebinds here.
        if (instance.activityRef == null || instance.activityRef.get() != activity) {
            instance.activityRef = new WeakReference<>(activity);
            instance.payerFactory = PayerFactories.create(instance, activity);
        }

        return instance;
    }

    /**
     * Called when a pay screen is closed for good: if the chain is bound to it, the factory and
     * callback, which hold that screen, are dropped, and the chain treats the screen as gone.
     */
    public static void release(PayActivity activity) {
        if (instance != null && instance.activityRef != null && instance.activityRef.get() == activity) {
            instance.activityRef.clear();
            instance.payerFactory = null;
            instance.callback = null;
        }
    }

    private PayerChain() {
    }

    public PayerChain setPaymentInfo(CombinePaymentInfo paymentInfo) {
        this.paymentInfo = paymentInfo;
        return this;
    }

    /**
     * Returns true when nothing remains: either no item was started or payNext found none after
     * the current one.
     */
    public boolean onCurrentPaid() {
        if (currentPayment == null) {
            return true;
        }

        currentPayment.isRest = true;

        return !payNext();
    }

    public boolean payNext() {
        PayActivity activity = activityRef.get();

        // The callback sees the remaining amount before the chain moves on.
        if (callback != null && activity != null && paymentInfo != null) {
            callback.onPayAmountChanged(this, activity, paymentInfo.getRestPayAmount());
        }

        currentPayment = findNextPayment();

        // After release, the cleared reference makes activity null, so the nulled factory is never
        // used. If the factory returns no payer, currentPayment is still set and true is returned,
        // yet nothing starts.
        if (currentPayment != null && activity != null) {
            Payer2 payer = payerFactory.getPayer(currentPayment);
            if (payer != null) {
                payer.pay2();
            }
        }

        return currentPayment != null;
    }

    public CombinePaymentInfo.PaymentItem findNextPayment() {
        try {
            if (paymentInfo != null && paymentInfo.paymentInfos != null) {
                if (currentPayment == null) {
                    return paymentInfo.paymentInfos.get(0);
                } else {
                    // An index past the end throws and yields null, which ends the chain; with two
                    // items and the second current, get(2) fails. An empty list fails at get(0),
                    // and an item not in the list gives indexOf -1, restarting at index 0.
                    return paymentInfo.paymentInfos.get(paymentInfo.paymentInfos.indexOf(currentPayment) + 1);
                }
            }
        } catch (Exception ignored) {

        }

        return null;
    }

    public boolean isFirstPaid() {
        try {
            return paymentInfo.paymentInfos.get(0).isRest;
        } catch (Exception e) {
            return false;
        }
    }

    public boolean isAllPaid() {
        if (paymentInfo != null && paymentInfo.paymentInfos != null) {
            for (CombinePaymentInfo.PaymentItem item : paymentInfo.paymentInfos) {
                if (!item.isRest) {
                    return false;
                }
            }
        }

        return true;
    }


    Callback callback;

    public PayerChain setCallback(Callback callback) {
        this.callback = callback;
        return this;
    }

    public interface Callback {
        void onPayAmountChanged(PayerChain chain, PayActivity paying, double restPayAmount);
    }
}
