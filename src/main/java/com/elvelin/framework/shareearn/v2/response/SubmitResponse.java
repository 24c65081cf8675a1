/*
 * Carries the application reply as Data on top of the response fields inherited from BaseResponse.
 */
package com.elvelin.framework.shareearn.v2.response;

import com.elvelin.framework.http.BaseResponse;
import com.elvelin.framework.shareearn.v2.response.entity.SubmitEntity;

/**
 * Reply to a share-to-earn application.
 */
public class SubmitResponse extends BaseResponse {

    public SubmitEntity Data;

}
