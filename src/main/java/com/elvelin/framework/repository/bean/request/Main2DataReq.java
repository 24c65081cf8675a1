/*
 * Builds a serializable request holding an action name and a seller id. top and other fill the
 * action name from the two constants, while the public constructor accepts any action name.
 */
package com.elvelin.framework.repository.bean.request;

import java.io.Serializable;

public class Main2DataReq implements Serializable {
    public static final String BANNER = "get_home_page_top_data_v6";
    public static final String OTHER = "get_home_page_bottom_data_v6";

    String ActionName;
    String seller_id;

    public Main2DataReq(String actionName, String seller_id) {
        ActionName = actionName;
        this.seller_id = seller_id;
    }

    /**
     * Each call returns a new request; the seller id is stored as given, including null.
     */
    public static Main2DataReq top(String seller_id){
        return new Main2DataReq(BANNER, seller_id);
    }
    public static Main2DataReq other(String seller_id){
        return new Main2DataReq(OTHER, seller_id);
    }
}
