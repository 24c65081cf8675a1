/*
 * Request for VIP home-page data in two parts: top and other build the same request with either
 * the top or the bottom action name and the given seller id.
 */
package com.elvelin.framework.repository.bean.request;

import java.io.Serializable;

public class MallV7DataReq implements Serializable {
    public static final String TOP = "get_vip_home_page_top_data_v7";
    public static final String OTHER = "get_vip_home_page_bottom_data_v7";
    String ActionName;
    String seller_id;
    /**
     * Every request starts with this city and an empty latlng, and no constructor or factory
     * changes either.
     */
    String city = "深圳市";
    String latlng = "";

    public MallV7DataReq(String ActionName, String seller_id) {
        this.ActionName = ActionName;
        this.seller_id = seller_id;
    }

    public static MallV7DataReq top(String seller_id) {
        return new MallV7DataReq(TOP, seller_id);
    }

    public static MallV7DataReq other(String seller_id) {
        return new MallV7DataReq(OTHER, seller_id);
    }
}
