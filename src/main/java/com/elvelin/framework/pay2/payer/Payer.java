/*
 * Base for one payment step in a PayerChain. Subclasses implement pay. A result is announced by
 * broadcasting a success, fail or cancel action. Alternatively, onPaySuccess marks the step done
 * and tells the chain to move on.
 */
package com.elvelin.framework.pay2.payer;

import android.app.Activity;
import android.content.Intent;

import com.elvelin.framework.common.BroadcastActions;

import java.io.Serializable;

/**
 * Description: 付款抽象类 需要实现 付款数据的设置(自定义)，支付（自定义），支付成功后的响应（重写）
 */
public abstract class Payer implements Serializable {
    PayerChain payerChain;
    boolean success;

    /**
     * This only broadcasts. It neither sets success nor advances the chain, unlike onPaySuccess.
     */
    public void paySuccess(Activity context) {
        context.sendBroadcast(new Intent(BroadcastActions.successAction));
    }

    protected void payFail(Activity context) {
        context.sendBroadcast(new Intent(BroadcastActions.failAction));
    }

    protected void payCancel(Activity context) {
        context.sendBroadcast(new Intent(BroadcastActions.cancelAction));
    }

    public abstract void pay(Activity context);

    /**
     * If no chain has been linked by addPayer, nothing happens here, and not even the success flag
     * is set.
     */
    public void onPaySuccess(Activity context) {
        if (this.payerChain != null) {
            success = true;
            payerChain.onPayerPaySuccess(context);
        }
    }

    public void setPayerChain(PayerChain payerChain) {
        this.payerChain = payerChain;
    }
}
