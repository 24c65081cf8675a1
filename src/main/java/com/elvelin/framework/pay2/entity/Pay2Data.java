/*
 * Holds the inputs for one payment: the order data fixed at construction, the channel list and
 * selection, the notice and amount text, and a payer chain created on demand.
 */
package com.elvelin.framework.pay2.entity;

import android.support.annotation.NonNull;

import com.elvelin.framework.pay2.PayInitData;
import com.elvelin.framework.pay2.payer.PayerChain;

import java.io.Serializable;
import java.util.List;

/**
 * Description: 付款需要的 参数
 */
public class Pay2Data implements Serializable{
    public Pay2PayChannelDatum selectedPayChannel;
    public List<Pay2PayChannelDatum> selectedPayChannel2;
    public List<Pay2PayChannelDatum> pay2PayChannels;
    public String notice;
    public String amount;
    @NonNull
    public final PayInitData payInitData;
    PayerChain payerChain;

    public Pay2Data(@NonNull PayInitData payInitData) {
        this.payInitData = payInitData;
    }

    /**
     * The chain is created on the first call and the same instance is returned afterwards, so
     * payers added through one caller are seen by later callers.
     */
    public PayerChain getPayerChain() {
        if (payerChain == null) {
            payerChain = new PayerChain();
        }
        return payerChain;
    }
}
