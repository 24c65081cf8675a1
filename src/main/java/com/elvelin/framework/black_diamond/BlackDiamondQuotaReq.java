/*
 * Serializable request carrying a seller id, with sellerAction fixed to "query_account" by the
 * constructor.
 */
package com.elvelin.framework.black_diamond;

import java.io.Serializable;

public class BlackDiamondQuotaReq implements Serializable
{
    String sellerAction;
    String seller_id;

    public BlackDiamondQuotaReq(String seller_id)
    {
        this.sellerAction = "query_account";
        this.seller_id = seller_id;
    }
}
