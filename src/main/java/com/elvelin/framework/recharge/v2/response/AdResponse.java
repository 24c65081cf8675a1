/*
 * Response type that adds one AdEntity, in the field Data, to the fields of BaseResponse.
 */
package com.elvelin.framework.recharge.v2.response;

import com.elvelin.framework.http.BaseResponse;
import com.elvelin.framework.recharge.v2.entity.AdEntity;

public class AdResponse extends BaseResponse {

    public AdEntity Data;
}
