/*
 * Serializable request carrying a seller id, with orderAction fixed to "blackCard_index" by the
 * constructor.
 */
package com.elvelin.framework.black_diamond;

import java.io.Serializable;

public class BlackDiamondReq implements Serializable
{
    String orderAction;
    String seller_id;

    public BlackDiamondReq(String seller_id)
    {
        this.orderAction = "blackCard_index";
        this.seller_id = seller_id;
    }
}
