/*
 * Serializable response wrapper whose Data says whether the sales agreement must be shown and
 * holds its text.
 */
package com.elvelin.framework.auth.response;

import com.elvelin.framework.auth.response.entity.PromiseProtocalEntity;
import com.elvelin.framework.http.BaseResponse;

import java.io.Serializable;

public class PromiseProtocalResponse extends BaseResponse implements Serializable{

    public PromiseProtocalEntity Data;
}
