/*
 * Serializable response wrapper whose Data holds two Y/N purchase flags for the optional insurance
 * services.
 */
package com.elvelin.framework.auth.response;

import com.elvelin.framework.auth.response.entity.OtherProtocalStatusEntity;
import com.elvelin.framework.http.BaseResponse;

import java.io.Serializable;

public class OtherProtocalStatusResponse extends BaseResponse implements Serializable{

    public OtherProtocalStatusEntity Data;
}
