/*
 * Request payload asking for a seller's basic-auth result, with the action fixed at
 * "get_Basicauth_result".
 */
package com.elvelin.framework.black_diamond;

import java.io.Serializable;

public class AuthStatusReq implements Serializable {
    // 固定传 get_Basicauth_result
    String sellerAction="get_Basicauth_result";

    String seller_id;

    public AuthStatusReq(String seller_id) {
        this.seller_id = seller_id;
    }
}
