/*
 * Creates the IPayerFactory for a chain, always a new PayerFactory.
 */
package com.elvelin.framework.pay.payer;

import com.elvelin.framework.pay.PayActivity;

public class PayerFactories {

    public static IPayerFactory create(PayerChain chain, PayActivity activity) {
        return new PayerFactory(chain, activity);
    }
}
