/*
 * Request with the action "GetBorrowingInfo", a seller id and a type filter meant to take one of
 * the TYPE constants 0, 1 or 2. The constructor does not check the type.
 */
package com.elvelin.framework.repository.bean.request;

import java.io.Serializable;

public class GetBilTransDetailListReq implements Serializable {
    public static final int TYPE_ALL = 0;
    public static final int TYPE_REPAYING = 1;
    public static final int TYPE_REPAYED = 2;

    public String orderAction = "GetBorrowingInfo";
    public String seller_id;
    public int type;

    public GetBilTransDetailListReq(String seller_id, int type) {
        this.seller_id = seller_id;
        this.type = type;
    }
}
