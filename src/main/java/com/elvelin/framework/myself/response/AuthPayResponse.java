/*
 * Extends BaseResponse with an AuthPayEntity payload in Data and a serial version of 1.
 */
package com.elvelin.framework.myself.response;

import com.elvelin.framework.http.BaseResponse;
import com.elvelin.framework.myself.guide.entry.AuthPayEntity;

public class AuthPayResponse extends BaseResponse {
	private static final long serialVersionUID = 1L;

	public AuthPayEntity Data;
}
