/*
 * Payment step for the YNH channel. It stores the order data, but its pay method does nothing, so
 * no result is broadcast and a chain holding it does not advance.
 */
package com.elvelin.framework.pay2.payer;

import android.app.Activity;
import android.support.annotation.NonNull;

import com.elvelin.framework.pay2.PayInitData;

/**
 * Description: 易农惠付款
 */
public class PayerYNH extends Payer {
    @NonNull
    PayInitData payInitData;

    public PayerYNH(@NonNull PayInitData payInitData) {
        this.payInitData = payInitData;
    }

    @Override
    public void pay(Activity context) {

    }
}
