/*
 * Extends BaseResponse with an AuthEntity payload in Data, and also declares Serializable itself
 * with version 1.
 */
package com.elvelin.framework.myself.response;

import com.elvelin.framework.http.BaseResponse;
import com.elvelin.framework.myself.guide.entry.AuthEntity;

import java.io.Serializable;

public class AuthResponse extends BaseResponse implements Serializable {
	private static final long serialVersionUID = 1L;

	public AuthEntity Data;
}
