/*
 * Server reply whose Data payload is a single int value.
 */
package com.elvelin.framework.http.response;

import com.elvelin.framework.http.BaseResponse;

public class IntResponse extends BaseResponse {

    private static final long serialVersionUID = 1L;

    public int Data;// int

}
