/*
 * Request with the action "VopenBillDetail", a seller id and a type of TYPE_ALL (0) or
 * TYPE_CURRENT (1), which the constructor stores without checking.
 */
package com.elvelin.framework.repository.bean.request;

import java.io.Serializable;

public class GetBillListReq implements Serializable {
    public static final int TYPE_ALL = 0;
    public static final int TYPE_CURRENT = 1;

    public String orderAction = "VopenBillDetail";
    public String seller_id;
    public int type;

    public GetBillListReq(String seller_id, int type) {
        this.seller_id = seller_id;
        this.type = type;
    }
}
