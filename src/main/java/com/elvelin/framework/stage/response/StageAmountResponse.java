package com.elvelin.framework.stage.response;

import com.elvelin.framework.http.BaseResponse;

/**
 * 借信分期金额
 */
public class StageAmountResponse extends BaseResponse {
    public String Data;
}
