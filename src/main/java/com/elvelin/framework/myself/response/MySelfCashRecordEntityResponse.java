/*
 * Extends BaseResponse with a Data list of MySelfCashRecordEntity records and a serial version of
 * 1.
 */
package com.elvelin.framework.myself.response;

import com.elvelin.framework.http.BaseResponse;
import com.elvelin.framework.myself.guide.entry.MySelfCashRecordEntity;

import java.util.List;

public class MySelfCashRecordEntityResponse extends BaseResponse {
	
	private static final long	serialVersionUID	= 1L;
	public List<MySelfCashRecordEntity> Data;
}
