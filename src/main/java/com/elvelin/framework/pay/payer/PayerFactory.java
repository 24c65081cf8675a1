/*
 * Chooses the payer class by the item's payType: 9 gives WeChatPayer, 7 AlipayPayer, 44
 * PasswordPayer, 16 or 17 YeepayPayer, and 30 WebPayer. Each call creates a new payer that shares
 * this factory's chain and strongly held screen.
 */
package com.elvelin.framework.pay.payer;

import com.elvelin.framework.pay.PayActivity;
import com.elvelin.framework.pay.YeepayPayer;
import com.elvelin.framework.pay.entity.CombinePaymentInfo;

public class PayerFactory implements IPayerFactory {
    PayerChain chain;
    PayActivity activity;

    public PayerFactory(PayerChain chain, PayActivity activity) {
        this.chain = chain;
        this.activity = activity;
    }

    @Override
    public Payer2 getPayer(CombinePaymentInfo.PaymentItem paymentItem) {
        if(paymentItem == null) {
            return null;
        }

        else if (paymentItem.payType == 9) {
            return new WeChatPayer(chain, paymentItem, activity);
        }

        else if (paymentItem.payType == 7) {
            return new AlipayPayer(chain, paymentItem, activity);
        }

        else if (paymentItem.payType == 44) {
            return new PasswordPayer(chain, paymentItem, activity);
        }

        else if (paymentItem.payType == 16 || paymentItem.payType == 17) { // 易宝支付
            return new YeepayPayer(chain, paymentItem, activity);
        }

        else if(paymentItem.payType == 30) { // 纯网页
            return new WebPayer(chain, paymentItem, activity);
        }

        // A null item or any other payType gets null, and PayerChain then starts nothing for that
        // item.
        return null;
    }
}
