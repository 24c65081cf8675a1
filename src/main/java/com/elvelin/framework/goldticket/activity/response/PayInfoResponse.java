/*
 * Wraps the fee rule response, with Data holding a single PayInfoEntity.
 */
package com.elvelin.framework.goldticket.activity.response;

import com.elvelin.framework.goldticket.activity.entity.PayInfoEntity;
import com.elvelin.framework.http.BaseResponse;

public class PayInfoResponse extends BaseResponse {
    public PayInfoEntity Data;
}
