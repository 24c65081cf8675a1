/*
 * Paged request with the action "Get_YnhOrders", a seller id, a type from its own TYPE constants
 * and an offset and row count. Its TYPE values differ from those of GetBilTransDetailListReq,
 * since here 1 is TYPE_REPAYED.
 */
package com.elvelin.framework.repository.bean.request;

import java.io.Serializable;

public class GetBilTransDetailListReq2 implements Serializable {
    public static final int TYPE_ALL = 0;
    public static final int TYPE_REPAYED = 1;
    public static final int TYPE_CANCLED= 2;

    public String orderAction = "Get_YnhOrders";
    public String seller_id;
    public int type;
    public int row;
    public int offset;

    /**
     * Takes offset before row, the reverse of the field order.
     */
    public GetBilTransDetailListReq2(String seller_id, int type, int offset, int row) {
        this.seller_id = seller_id;
        this.type = type;
        this.row = row;
        this.offset = offset;
    }
}
