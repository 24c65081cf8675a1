package com.elvelin.framework.vip.response;

import com.elvelin.framework.vip.entity.WwqEntity;
import com.elvelin.framework.http.BaseResponse;
import java.io.Serializable;

/**
 * 微武器 of one goods.
 */
public class WwqResponse extends BaseResponse {

    private static final long serialVersionUID = 1L;

    public WwqEntity Data;
}
