/*
 * Response wrapper carrying a url and a verification score string in Data.
 */
package com.elvelin.framework.auth.response;

import com.elvelin.framework.auth.response.entity.VerifyScoresEntity;
import com.elvelin.framework.http.BaseResponse;

public class VerifyScoresResponse extends BaseResponse {
    public VerifyScoresEntity Data;
}
