/*
 * Extends BaseResponse with an AuthResultEntity payload in Data and a serial version of 1.
 */
package com.elvelin.framework.myself.response;

import com.elvelin.framework.http.BaseResponse;
import com.elvelin.framework.myself.guide.entry.AuthResultEntity;

public class AuthResultResponse extends BaseResponse{
	private static final long serialVersionUID = 1L;

	public AuthResultEntity Data;
}
