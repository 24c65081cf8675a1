/*
 * Holds a string user id next to addressAction set to getuser_address; it has no JSON or Parcel
 * support of its own.
 */
package com.elvelin.framework.repository.bean.request;

import java.io.Serializable;

public class GetUserAddressesReq implements Serializable {
    public GetUserAddressesReq(String user_id) {
        this.user_id = user_id;
    }

    String addressAction = "getuser_address";
    String user_id;
}
