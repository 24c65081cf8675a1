/*
 * Request body for fetching a seller's coupons; MainAction is preset to "get_ecoupon".
 */
package com.elvelin.framework.ecoupon.req;

import java.io.Serializable;

public class ECouponReq implements Serializable {

    public String seller_id;

    public String MainAction = "get_ecoupon";
}
