/*
 * Login result extending BaseResponse, whose Data payload carries a numeric id plus is_pass and
 * seller_type as strings.
 */
package com.selberix.b2bapp.wxapi;

import com.elvelin.framework.http.BaseResponse;

import java.io.Serializable;

public class LoginResponse extends BaseResponse {
	private static final long serialVersionUID = 1L;


	public Data Data;

	public class Data implements Serializable {
		private static final long serialVersionUID = 1L;
		public long id;
		public String is_pass;
		public String seller_type;
	}


}
