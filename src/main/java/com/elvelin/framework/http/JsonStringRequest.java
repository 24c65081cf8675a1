package com.elvelin.framework.http;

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

}
