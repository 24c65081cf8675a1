/*
 * Carries the profit summary as Data on top of the response fields inherited from BaseResponse.
 */
package com.elvelin.framework.shareearn.v2.response;

import com.elvelin.framework.http.BaseResponse;
import com.elvelin.framework.shareearn.v2.response.entity.ProfitInfoEntity;

/**
 * The share-to-earn profit summary.
 */
public class ProfitResponse extends BaseResponse {

    public ProfitInfoEntity Data;

}
