package com.elvelin.framework.http;

import com.android.volley.VolleyError;
import com.elvelin.framework.util.GsonUtils;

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

	/**
	 * The reply text is parsed into type; an error, or text that does not parse, gives null.
	 */
	public GsonStringRequest(int method, String url, final Class<T> type, final onResponseListener<T> listener) {
		super(method, url, new JsonStringRequest.onResponseListener() {
			@Override
			public void onResponse(String response, VolleyError error) {
				listener.onResponse(response == null ? null : GsonUtils.fromJson3(response, type), error);
			}
		});
	}
}
