/*
 * Request to open the red bag identified by rid for a user; user_type always holds "0" because no
 * constructor sets it.
 */
package com.elvelin.framework.repository.bean.request;

import java.io.Serializable;

public class OpenRedBagReq implements Serializable {
    String ActivityAction = "open_red";
    String user_id;
    String rid;
    String user_type = "0";

    public OpenRedBagReq(String user_id, String rid) {
        this.user_id = user_id;
        this.rid = rid;
    }
}
