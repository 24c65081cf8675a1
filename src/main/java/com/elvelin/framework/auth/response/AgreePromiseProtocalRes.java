/*
 * Response wrapper that adds the agree-result entity as Data to the BaseResponse fields and is
 * Serializable.
 */
package com.elvelin.framework.auth.response;

import com.elvelin.framework.auth.response.entity.AgreePromiseProtocalEntity;
import com.elvelin.framework.http.BaseResponse;

import java.io.Serializable;

public class AgreePromiseProtocalRes extends BaseResponse implements Serializable {

    public AgreePromiseProtocalEntity Data;
}
