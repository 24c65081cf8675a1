package com.elvelin.framework.shareearn.v2.response;

import com.elvelin.framework.http.BaseResponse;

import java.io.Serializable;

/**
 * The seller's share-to-earn authorisation state: 0 not applied, 1 under review, 2 passed,
 * 3 refused, 4 disabled.
 */
public class AuthStateResponse extends BaseResponse {

    public AuthStateEntity Data;

    public static class AuthStateEntity implements Serializable {
        public int state;
    }
}
