/*
 * Handles an item paid by entering a payment password: pay2 shows ValidatePayPswDialog built from
 * the item's ynhEntity and coupon. If ynhEntity is null or the screen is gone, nothing is shown
 * and no hook is called here.
 */
package com.elvelin.framework.pay.payer;

import com.elvelin.framework.pay.PayActivity;
import com.elvelin.framework.pay.ValidatePayPswDialog;
import com.elvelin.framework.pay.entity.CombinePaymentInfo;

public class PasswordPayer extends Payer2 {

    public PasswordPayer(PayerChain chain, CombinePaymentInfo.PaymentItem paymentItem, PayActivity payActivity) {
        super(chain, paymentItem, payActivity);
    }

    @Override
    public void pay2() {
        PayActivity activity = getActivity();
        if(activity == null) {
            return;
        }

        if (paymentInfo.ynhEntity != null) {
            ValidatePayPswDialog.newInstance(paymentInfo.ynhEntity, paymentInfo.coupon).show(activity.getSupportFragmentManager(), "");
        }
    }
}
