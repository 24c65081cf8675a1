/*
 * Holds a seller id and order number, with ActionName preset to the same string on every instance,
 * so only the two ids vary.
 */
package com.elvelin.framework.order_new.list;

import java.io.Serializable;

public class CardPwdReq implements Serializable {
    public CardPwdReq(String seller_id, String order_no) {
        this.seller_id = seller_id;
        this.order_no = order_no;
    }

    public String seller_id;
    public String order_no;

    public String ActionName = "get_cardrecharge_orderpwd";
}
