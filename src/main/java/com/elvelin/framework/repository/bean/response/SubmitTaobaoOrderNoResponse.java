package com.elvelin.framework.repository.bean.response;

import com.elvelin.framework.http.BaseResponse;

/**
 * Result of handing in a Taobao order number.
 */
public class SubmitTaobaoOrderNoResponse extends BaseResponse {

    private static final long serialVersionUID = 1L;

}
