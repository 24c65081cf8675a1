/*
 * Request body pairing the fixed action "get_advertising" with a seller id, whose field names
 * become its keys when serialized.
 */
package com.elvelin.framework.my.req;

import java.io.Serializable;

public class AdvertisingReq implements Serializable {
    public String addressAction;
    public String seller_id;

    public AdvertisingReq(String sellerId) {
        addressAction = "get_advertising";
        seller_id = sellerId;
    }
}
