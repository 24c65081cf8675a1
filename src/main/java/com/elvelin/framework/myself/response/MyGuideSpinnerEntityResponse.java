/*
 * Extends BaseResponse with a Data list of MyGuideSpinnerEntity items and a serial version of 1.
 */
package com.elvelin.framework.myself.response;

import com.elvelin.framework.http.BaseResponse;
import com.elvelin.framework.myself.guide.entry.MyGuideSpinnerEntity;

import java.util.List;

public class MyGuideSpinnerEntityResponse extends BaseResponse{
       
	public List<MyGuideSpinnerEntity> Data;
	private static final long	serialVersionUID	= 1L;
}
