/*
 * Extends BaseResponse with a Data list of MyYingShowEntry items and a serial version of 1.
 */
package com.elvelin.framework.myself.response;

import com.elvelin.framework.http.BaseResponse;
import com.elvelin.framework.myself.activity.entiy.MyYingShowEntry;

import java.util.List;

public class MyYShouEntityResponse extends BaseResponse{

	private static final long	serialVersionUID	= 1L;
	public List<MyYingShowEntry> Data;

}
