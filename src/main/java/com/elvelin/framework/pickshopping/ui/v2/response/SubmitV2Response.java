/*
 * Response wrapper around a SubmitEntity; isAccountLocked returns false for every instance.
 */
package com.elvelin.framework.pickshopping.ui.v2.response;

import com.elvelin.framework.http.BaseResponse;
import com.elvelin.framework.pickshopping.ui.v2.entity.SubmitEntity;

public class SubmitV2Response extends BaseResponse {
    public SubmitEntity Data;


    public boolean isAccountLocked() {
        return false;
    }
}
