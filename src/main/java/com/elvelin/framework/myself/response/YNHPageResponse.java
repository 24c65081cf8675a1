/*
 * Response whose Data wraps a single url string in the nested YNHPage class.
 */
package com.elvelin.framework.myself.response;

import com.elvelin.framework.http.BaseResponse;

import java.io.Serializable;

public class YNHPageResponse extends BaseResponse {
	private static final long serialVersionUID = 1L;

	public YNHPage Data;

	public static class YNHPage implements Serializable {
		public String url;
	}
}
