package com.elvelin.framework.http.response;

import com.elvelin.framework.http.BaseResponse;

/**
 * Response whose Data is one string, null when absent.
 */
public class StringResponse extends BaseResponse {

    private static final long serialVersionUID = 1L;

    public String Data;

}
