/*
 * Response wrapper carrying verification content and its nested result data in Data.
 */
package com.elvelin.framework.auth.response;

import com.elvelin.framework.auth.response.entity.VerifyEntity;
import com.elvelin.framework.http.BaseResponse;

public class VerifyResponse extends BaseResponse {
    public VerifyEntity Data;
}
