/*
 * Adds a Data field holding a CardEntity to the fields of BaseResponse.
 */
package com.elvelin.framework.cardpwd.response;

import com.elvelin.framework.cardpwd.entity.CardEntity;
import com.elvelin.framework.http.BaseResponse;

public class CardPwdResponse extends BaseResponse {
    public CardEntity Data;
}
