/*
 * Carries one WwqEntity as Data, next to the status fields inherited from BaseResponse.
 */
package com.elvelin.framework.vip.response;

import com.elvelin.framework.http.BaseResponse;
import com.elvelin.framework.vip.entity.WwqEntity;

/**
 * 微武器 of one goods.
 */
public class WwqResponse extends BaseResponse {

    private static final long serialVersionUID = 1L;

    public WwqEntity Data;
}
