/*
 * Request that deletes one saved address, identified by its numeric id, for the given user.
 */
package com.elvelin.framework.repository.bean.request;

import java.io.Serializable;

public class RemoveAddressReq implements Serializable {

    String addressAction = "deluser_address";

    String user_id;

    long id;

    public RemoveAddressReq(String user_id, long id) {
        this.user_id = user_id;
        this.id = id;
    }


}
