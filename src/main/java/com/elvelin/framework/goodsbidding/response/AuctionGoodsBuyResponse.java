/*
 * Holds the reply to a goods purchase: the fields inherited from BaseResponse plus a Data payload
 * carrying order identifiers, amounts and payment hand-off values.
 */
package com.elvelin.framework.goodsbidding.response;

import com.elvelin.framework.http.BaseResponse;

import java.io.Serializable;

public class AuctionGoodsBuyResponse extends BaseResponse {
    public AuctionGoodsBuyResult Data;

    public class AuctionGoodsBuyResult implements Serializable {
        public String orderNo;
        public String orderId;
        public String totalIntegral;
        public String real_amount;
        public String pay_orderId;
        public String webpay_url;
        public String wxprepay_id;
    }
}
