/*
 * Extends BaseResponse so the payload in Data is a WalletEntity.
 */
package com.elvelin.framework.activity.response;

import com.elvelin.framework.activity.entity.WalletEntity;
import com.elvelin.framework.http.BaseResponse;

public class WalletResponse extends BaseResponse {
    public WalletEntity Data;
}
