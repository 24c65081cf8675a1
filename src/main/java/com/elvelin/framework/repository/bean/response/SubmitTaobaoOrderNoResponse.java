package com.elvelin.framework.repository.bean.response;

import com.elvelin.framework.http.BaseResponse;
import java.io.Serializable;

/**
 * SubmitTaobaoOrderNoResponse
 */
public class SubmitTaobaoOrderNoResponse extends BaseResponse {

    private static final long serialVersionUID = 1L;

}
