/*
 * Request for a user's reservation log; the constructor stores its uid argument as seller_id.
 */
package com.elvelin.framework.repository.bean.request;

import java.io.Serializable;

public class MyPreSaleReq implements Serializable {
    String goodAction = "get_user_reservation_log";
    String seller_id;

    public MyPreSaleReq(String uid) {
        this.seller_id = uid;

    }
}
