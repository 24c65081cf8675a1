/*
 * Builds a serializable request holding an action name and a seller id. banner and other pick one
 * of the two action constants, and the constructor takes any action name directly.
 */
package com.elvelin.framework.repository.bean.request;

import java.io.Serializable;

public class MainDataReq implements Serializable {
    public static final String BANNER = "get_main_page_banner";
    public static final String OTHER = "get_new_home_page";

    String ActionName;
    String seller_id;

    public MainDataReq(String actionName, String seller_id) {
        ActionName = actionName;
        this.seller_id = seller_id;
    }

    public static MainDataReq banner(String seller_id){
        return new MainDataReq(BANNER, seller_id);
    }
    public static MainDataReq other(String seller_id){
        return new MainDataReq(OTHER, seller_id);
    }
}
