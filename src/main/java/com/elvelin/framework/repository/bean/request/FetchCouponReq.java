package com.elvelin.framework.repository.bean.request;

import java.io.Serializable;

/**
 * 领取优惠卷请求
 */

public class FetchCouponReq implements Serializable {
    /**
     * Sends the seller and content_id under a fixed CouponsAction key.
     */
    String CouponsAction = "set_couponcenter_coupon";
    String seller_id;
    String content_id;

    public FetchCouponReq(String seller_id, String content_id) {
        this.seller_id = seller_id;
        this.content_id = content_id;
    }
}
