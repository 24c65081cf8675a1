/*
 * Server reply whose Data payload is a single long value.
 */
package com.elvelin.framework.http.response;

import com.elvelin.framework.http.BaseResponse;

public class LongResponse extends BaseResponse {

    private static final long serialVersionUID = 1L;
    public long Data;
}
