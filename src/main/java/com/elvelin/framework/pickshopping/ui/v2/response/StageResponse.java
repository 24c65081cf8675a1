/*
 * Carries one StageInfoEntity in Data and adds no other field to BaseResponse.
 */
package com.elvelin.framework.pickshopping.ui.v2.response;

import com.elvelin.framework.http.BaseResponse;
import com.elvelin.framework.pickshopping.ui.v2.entity.StageInfoEntity;

public class StageResponse extends BaseResponse {
    public StageInfoEntity Data;
}
