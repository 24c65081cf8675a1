/*
 * Request body with seller_id, elcpid and MainAction preset to "set_ecoupon_activ".
 */
package com.elvelin.framework.ecoupon.req;

import java.io.Serializable;

public class ECouponActivateReq implements Serializable {

    public String seller_id;
    public String elcpid;
    public String MainAction = "set_ecoupon_activ";
}
