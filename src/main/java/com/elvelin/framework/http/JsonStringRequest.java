package com.elvelin.framework.http;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

/**
 * 封装一下
 */
public class JsonStringRequest extends StringRequest {
	private static String TAG = JsonStringRequest.class.getSimpleName();

	/**
	 * Callback that receives the raw response string together with any VolleyError.
	 */
	public interface onResponseListener {
		public void onResponse(String response, VolleyError error);
	}

	/**
	 * Both outcomes reach the one listener: the text with a null error, or a null text with the
	 * error.
	 */
	public JsonStringRequest(int method, String url, final onResponseListener listener) {
		super(method, url, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				listener.onResponse(response, null);
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				listener.onResponse(null, error);
			}
		});
	}

}
