/*
 * Holds a user id next to ActivityAction fixed to get_redall and user_type fixed to "0".
 */
package com.elvelin.framework.repository.bean.request;

import java.io.Serializable;

public class GetRedBagsInfoReq implements Serializable {

    String ActivityAction = "get_redall";
    String user_type = "0";
    String user_id;


    public GetRedBagsInfoReq(String user_id) {
        this.user_id = user_id;
    }
}
