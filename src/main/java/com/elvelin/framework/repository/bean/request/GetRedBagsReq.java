/*
 * Holds a user id, an integer is_use and an rid for a get_red request under ActivityAction, with
 * user_type fixed to "0".
 */
package com.elvelin.framework.repository.bean.request;

import java.io.Serializable;

public class GetRedBagsReq implements Serializable {
    String ActivityAction = "get_red";
    String user_type = "0";
    String user_id;
    int is_use;
    String rid;

    public GetRedBagsReq(String user_id, int is_use, String rid) {
        this.user_id = user_id;
        this.is_use = is_use;
        this.rid = rid;
    }
}
