/*
 * Request object whose ActionName is one of two constants. The static factories pick the constant,
 * so callers do not pass it themselves.
 */
package com.elvelin.framework.repository.bean.request;

import java.io.Serializable;

public class VipDataReq implements Serializable {

    public static final String MAIN = "get_vip_home_page";
    public static final String OTHER = "get_comment_list";
    String ActionName;
    String seller_id;

    public VipDataReq(String ActionName,String seller_id) {
        this.ActionName = ActionName;
        this.seller_id = seller_id;
    }

    public VipDataReq(String ActionName,String seller_id,int cur_page) {
        this.ActionName = ActionName;
        this.seller_id = seller_id;
        this.cur_page=cur_page;
    }

    int cur_page;

    /**
     * Uses the two-argument constructor, so cur_page keeps the int default 0.
     */
    public static VipDataReq main(String seller_id){
        return new VipDataReq(MAIN,seller_id);
    }

    /**
     * Pairs OTHER with a caller-given page number, which is stored without any range check.
     */
    public static VipDataReq comment(String seller_id,int cur_page){
        return new VipDataReq(OTHER,seller_id,cur_page);
    }
}
