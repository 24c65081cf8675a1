/*
 * Response wrapper carrying the auth code and application number entity in Data.
 */
package com.elvelin.framework.auth.response;

import com.elvelin.framework.auth.response.entity.AuthCodeEntity;
import com.elvelin.framework.http.BaseResponse;

public class AuthCodeResponse extends BaseResponse {
    public AuthCodeEntity Data;
}
