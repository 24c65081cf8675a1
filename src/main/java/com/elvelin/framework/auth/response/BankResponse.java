/*
 * Response wrapper carrying one bank's name, card type and branch location in Data.
 */
package com.elvelin.framework.auth.response;

import com.elvelin.framework.auth.response.entity.BankEntity;
import com.elvelin.framework.http.BaseResponse;

public class BankResponse extends BaseResponse {

    public BankEntity Data;
}
