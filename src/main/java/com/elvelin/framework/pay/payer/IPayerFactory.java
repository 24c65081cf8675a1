/*
 * Maps one payment item to the payer object that handles it.
 */
package com.elvelin.framework.pay.payer;

import com.elvelin.framework.pay.entity.CombinePaymentInfo;

public interface IPayerFactory {

    Payer2 getPayer(CombinePaymentInfo.PaymentItem paymentItem);

}
