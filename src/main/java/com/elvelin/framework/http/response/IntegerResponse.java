/*
 * Server reply whose Data payload is a single int, the same shape as IntResponse.
 */
package com.elvelin.framework.http.response;

import com.elvelin.framework.http.BaseResponse;

public class IntegerResponse extends BaseResponse {

    private static final long serialVersionUID = 1L;
    public int Data;
}
