/*
 * Extends BaseResponse with a Data list of MyRedDetailEntity items and a serial version of 1.
 */
package com.elvelin.framework.myself.response;

import com.elvelin.framework.http.BaseResponse;
import com.elvelin.framework.myred.entiy.MyRedDetailEntity;

import java.util.List;

public class MyRedDetailEntityResponse  extends BaseResponse {

	private static final long	serialVersionUID	= 1L;
	public List<MyRedDetailEntity> Data;
}
