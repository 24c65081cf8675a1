package com.elvelin.framework.http;

import com.android.volley.VolleyError;

/**
 * 封装一下，传入的response就是解释好的数据类型
 * @param <T> 返回的泛型
 */
public class GsonStringRequest<T> extends JsonStringRequest {
	private static String TAG = GsonStringRequest.class.getSimpleName();

	/**
	 * Callback that receives the parsed value together with any VolleyError.
	 */
	public interface onResponseListener<T> {
		public void onResponse(T o, VolleyError error);
	}
}
