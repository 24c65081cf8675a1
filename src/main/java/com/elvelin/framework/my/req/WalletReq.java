/*
 * Request body holding the fixed action "get_my_wallet", a seller id and a wallet type, each
 * passed through unchanged from the constructor.
 */
package com.elvelin.framework.my.req;

import java.io.Serializable;

public class WalletReq implements Serializable {
    public String sellerAction;
    public String seller_id;
    public String type;

    public WalletReq(String sellerid, String walletType) {
        sellerAction = "get_my_wallet";
        seller_id = sellerid;
        type = walletType;
    }
}
