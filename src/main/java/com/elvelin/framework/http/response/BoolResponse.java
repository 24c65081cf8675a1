/*
 * Server reply whose payload is a single boolean flag, built from a code and a message.
 */
package com.elvelin.framework.http.response;

import com.elvelin.framework.http.BaseResponse;

public class BoolResponse extends BaseResponse {

    public boolean Data;// bool

    public BoolResponse(String code, String message) {
        super(code, message);
    }

}
