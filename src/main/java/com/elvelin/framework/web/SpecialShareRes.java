/*
 * Share reply: BaseResponse fields plus a Serializable Data with title, copy text, link, user
 * name, password path and image URL.
 */
package com.elvelin.framework.web;

import com.elvelin.framework.http.BaseResponse;

import java.io.Serializable;

public class SpecialShareRes extends BaseResponse {

	public Data Data;

	public static class Data implements Serializable {
		public String title;
		public String copywriting;
		public String url;
		public String user_name;
		public String password_path;
		public String imgurl;
	}
}
