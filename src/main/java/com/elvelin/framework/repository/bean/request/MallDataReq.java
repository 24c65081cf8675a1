/*
 * Builds a serializable request holding an action name, a seller id and a city. top and other pick
 * the top or bottom action constant, while the constructor accepts any action name.
 */
package com.elvelin.framework.repository.bean.request;

import java.io.Serializable;

public class MallDataReq implements Serializable {
    public static final String TOP = "get_vip_home_page_top_data_v6";
    public static final String OTHER = "get_vip_home_page_bottom_data_v6";

    String ActionName;
    String seller_id;
    /**
     * Stored as given next to the seller id; no factory checks it for null or empty.
     */
    String city;

    public MallDataReq(String actionName, String seller_id, String city) {
        ActionName = actionName;
        this.seller_id = seller_id;
        this.city = city;
    }

    public static MallDataReq top(String seller_id, String city){
        return new MallDataReq(TOP, seller_id, city);
    }
    public static MallDataReq other(String seller_id, String city){
        return new MallDataReq(OTHER, seller_id, city);
    }
}
