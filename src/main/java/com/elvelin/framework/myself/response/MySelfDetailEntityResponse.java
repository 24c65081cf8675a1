/*
 * Extends BaseResponse with a Data list of MySelfDetailEntity items and a serial version of 1.
 */
package com.elvelin.framework.myself.response;

import com.elvelin.framework.entry.MySelfDetailEntity;
import com.elvelin.framework.http.BaseResponse;

import java.util.List;

public class MySelfDetailEntityResponse extends BaseResponse {
	
	private static final long	serialVersionUID	= 1L;
	public List<MySelfDetailEntity> Data;
}
