/*
 * Response wrapper whose Data holds the bank card list; checkedBank is a separate field, set
 * independently of that list.
 */
package com.elvelin.framework.auth.response;

import com.elvelin.framework.auth.response.entity.BankListEntity;
import com.elvelin.framework.http.BaseResponse;

import java.util.List;

public class BankListResponse extends BaseResponse {

    public List<BankListEntity> Data;
    public BankListEntity checkedBank;
}
