/*
 * Runs payers in the order they were added. pay finds the first payer not yet marked successful
 * and starts it. A payer that reports success through onPaySuccess calls back into the chain,
 * which then starts the next payer. When none is left, pay calls an empty completion hook.
 */
package com.elvelin.framework.pay2.payer;

import android.app.Activity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Description: 付款链
 */
public class PayerChain implements Serializable{
    List<Payer> payers = new ArrayList<>();

    /**
     * Also links the payer back to this chain, which onPaySuccess needs, and returns this so calls
     * can be chained. Adding the same payer twice lists it twice.
     */
    public PayerChain addPayer(Payer payer) {
        payers.add(payer);
        payer.setPayerChain(this);
        return this;
    }

    public void pay(Activity context) {
        Payer currentPayer = getCurrentPayer();
        if (currentPayer == null) {
            onAllPayersPaySuccess();
        } else {
            currentPayer.pay(context);
        }
    }

    public void onPayerPaySuccess(Activity context) {
        pay(context);
    }

    private void onAllPayersPaySuccess() {

    }

    /**
     * A chain with no payers counts as fully paid and returns true.
     */
    public boolean allPayersPayedSuccess(){
        for (Payer payer : payers) {
            if (!payer.success) {
                return false;
            }
        }
        return true;
    }


    /**
     * Removes the payers but leaves their chain links and success flags as they were.
     */
    public void reset(){
        payers.clear();
    }

    /**
     * 都支付成功 则无返回值
     */
    public Payer getCurrentPayer(){
        Payer rc = null;
        for (Payer payer : payers) {
            if (!payer.success) {
                rc = payer;
                break;
            }
        }
        return rc;
    }
}
