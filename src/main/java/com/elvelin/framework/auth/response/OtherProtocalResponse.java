/*
 * Serializable response wrapper whose Data holds the optional insurance-plan product content text.
 */
package com.elvelin.framework.auth.response;

import com.elvelin.framework.auth.response.entity.OtherProtocalEntity;
import com.elvelin.framework.http.BaseResponse;

import java.io.Serializable;

public class OtherProtocalResponse extends BaseResponse implements Serializable{

    public OtherProtocalEntity Data;
}
