/*
 * Request with the public fixed action "get_activity_gifts_goods_list" and a seller id.
 */
package com.elvelin.framework.repository.bean.request;

import java.io.Serializable;

public class GetActivityGiftsRequest implements Serializable {
    public String goodAction = "get_activity_gifts_goods_list";
    public String seller_id;

    public GetActivityGiftsRequest(String seller_id) {
        this.seller_id = seller_id;
    }
}
