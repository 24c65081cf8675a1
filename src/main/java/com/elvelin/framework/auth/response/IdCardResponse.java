/*
 * Response wrapper carrying the parsed identity-card field entity in Data on top of BaseResponse.
 */
package com.elvelin.framework.auth.response;

import com.elvelin.framework.auth.response.entity.IdCardEntity;
import com.elvelin.framework.http.BaseResponse;

public class IdCardResponse extends BaseResponse {

    public IdCardEntity Data;
}
