/*
 * Server reply whose Data payload is a LoginEntity object.
 */
package com.elvelin.framework.http.response;

import com.elvelin.framework.http.BaseResponse;
import com.elvelin.framework.login.entity.LoginEntity;

public class LoginResponse extends BaseResponse {

    private static final long serialVersionUID = 1L;

    public LoginEntity Data;
}
