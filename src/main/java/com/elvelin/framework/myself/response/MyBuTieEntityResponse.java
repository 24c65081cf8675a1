/*
 * Extends BaseResponse with a Data list of MyWealthEntry items and a serial version of 1.
 */
package com.elvelin.framework.myself.response;

import com.elvelin.framework.http.BaseResponse;
import com.elvelin.framework.myself.activity.entiy.MyWealthEntry;

import java.util.List;

public class MyBuTieEntityResponse extends BaseResponse{

	private static final long	serialVersionUID	= 1L;
	public List<MyWealthEntry> Data;

}
