/*
 * Response wrapper carrying a single business token entity in Data on top of BaseResponse.
 */
package com.elvelin.framework.auth.response;

import com.elvelin.framework.auth.response.entity.BizTokenEntity;
import com.elvelin.framework.http.BaseResponse;

public class BizTokenResponse extends BaseResponse {

    public BizTokenEntity Data;
}
