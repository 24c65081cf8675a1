/*
 * Response wrapper whose data payload holds a single integer credit-authorization status, with no
 * parsing or checks of its own.
 */
package com.elvelin.framework.black_diamond.response;

import com.elvelin.framework.http.DataResponse;

import java.io.Serializable;

/**
 * 芝麻授信状态
 */
public class AuthStatusRes extends DataResponse<AuthStatusRes.Data> {

    public static class Data implements Serializable{
        //芝麻授信状态
        public int authStatus;
    }
}
