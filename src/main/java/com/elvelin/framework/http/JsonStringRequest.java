package com.elvelin.framework.http;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.h;

/**
 * 封装一下
 */
public class JsonStringRequest extends h {
	private static String TAG = JsonStringRequest.class.getSimpleName();

	/**
	 * Callback that receives the raw response string together with any VolleyError.
	 */
	public interface onResponseListener {
		public void onResponse(String response, VolleyError error);
	}

}
