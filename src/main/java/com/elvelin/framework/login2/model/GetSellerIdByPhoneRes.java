/*
 * BaseResponse whose field Data, of nested type Data, carries the looked-up user_id string.
 */
package com.elvelin.framework.login2.model;

import com.elvelin.framework.http.BaseResponse;

import java.io.Serializable;

public class GetSellerIdByPhoneRes extends BaseResponse {
    public Data Data;

    public static class Data implements Serializable {
        public String user_id;
    }
}
