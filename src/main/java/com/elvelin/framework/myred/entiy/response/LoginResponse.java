/*
 * Extends the shared response type with a nested Data payload for a login reply, and adds two
 * checks that compare the inherited Code string with particular reply codes.
 */
package com.elvelin.framework.myred.entiy.response;

import com.elvelin.framework.http.BaseResponse;

import java.io.Serializable;

public class LoginResponse extends BaseResponse {
	private static final long serialVersionUID = 1L;
	public Data Data;


	public static class Data implements Serializable {
		private static final long serialVersionUID = 1L;
		/**
		 * seller表ID
		 */
		public long id;

		public String is_pass;
		public String password;
		public String seller_type;
		/**
		 * 微信登录标志
		 * 1：已绑定，0：无绑定
		 */
		public byte wechat;


		public boolean hasBindWeixin(){
			// Any byte other than 1, including the default 0, reads as not bound.
			return 1 == wechat;
		}


	}

	/**
	 * 是否未注册密码
	 * @return
	 */
	public boolean isPhoneRegisteredWithoutPassword() {
		// equals is called on the literal, so a null Code gives false instead of throwing; the
		// next check works the same way.
		return "0002".equals(Code);
	}

	/**
	 * 是否未被注册
	 * @return
	 */
	public boolean isPhoneUnregistered() {
		return "0004".equals(Code);
	}
}
