/*
 * Holds a shop code and a seller id for a request whose RewardTaskAction is get_main_page.
 */
package com.elvelin.framework.repository.bean.request;

import java.io.Serializable;

/**
 * 返利商城-获取首页推荐数据
 */
public class GetShopMallDataReq implements Serializable {

    String RewardTaskAction = "get_main_page";
    String shop_code;
    String seller_id;
    String user_id;
    String customer_id;
    String customerid;

    public GetShopMallDataReq(String seller_id, String shop_code) {
        this.shop_code = shop_code;
        this.seller_id = seller_id;
        // The one seller id is copied into user_id, customer_id and customerid, so all four id
        // fields always carry the same value.
        this.user_id = this.seller_id;
        this.customer_id = this.seller_id;
        this.customerid = this.seller_id;
    }
}
