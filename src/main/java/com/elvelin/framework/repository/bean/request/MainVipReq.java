/*
 * Serializable request whose action name is fixed in the constructor; callers supply only the
 * seller id.
 */
package com.elvelin.framework.repository.bean.request;

import java.io.Serializable;

public class MainVipReq implements Serializable {
    String ActionName;
    String seller_id;

    public MainVipReq(String seller_id) {
        ActionName = "get_vip_page_top_data_v7";
        this.seller_id = seller_id;
    }
}
