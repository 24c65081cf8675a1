/*
 * Extends BaseResponse with a Data list of MyRedEntity items and a serial version of 1.
 */
package com.elvelin.framework.myself.response;

import com.elvelin.framework.http.BaseResponse;
import com.elvelin.framework.myred.entiy.MyRedEntity;

import java.util.List;

public class MyRedEntityResponse extends BaseResponse {
    private static final long	serialVersionUID	= 1L;
	public List<MyRedEntity> Data;
}
