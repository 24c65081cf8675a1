/*
 * Fetches interface URLs from a configuration endpoint and stores each one in preferences,
 * broadcasting an action whenever a value is saved. If the action extra names one of the four
 * known actions, only the matching request runs. A missing or empty action runs all four, and an
 * unrecognised action runs none. Each request posts a JSON body whose key names the config entry.
 */
package com.elvelin.framework.service;

import android.content.Intent;
import android.os.IBinder;
import android.text.TextUtils;

import com.elvelin.framework.base.SuperService;
import com.elvelin.framework.api.ApiConstants;
import com.elvelin.framework.util.AsyncHttpUtils;
import com.elvelin.framework.util.AppPreferences;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取接口地址
 */

public class GetUrlSerice extends SuperService {

	@Override
	public void onCreate() {
		super.onCreate();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// A null intent starts no request.
		if (null != intent) {
			if (intent.hasExtra("action") && !TextUtils.isEmpty(intent.getStringExtra("action"))) {
				String action = intent.getStringExtra("action");
				// Each action string is also the broadcast that its task sends once its value is
				// stored.
				if (action.equals("com.selberix.b2bapp.ACTION_GET_PRODUCTBASEURL")) {
					// 获取商品接口地址
					getProdubasectUrlTask("produbasecturl");
				} else if (action.equals("com.selberix.b2bapp.ACTION_GET_PRODUCTURL")) {
					// 获取商品接口地址
					getProductUrlTask("producturl");
				} else if (action.equals("com.selberix.b2bapp.ACTION_GET_SHOPURL")) {
					// 获取商城接口地址
					GetShopUrlTask("shopurl");
				} else if (action.equals("com.selberix.b2bapp.ACTION_GET_SHOPPRODUCTURL")) {
					// 获取商城商品接口地址
					GetShopProductUrlTask("shop_producturl");
				}
			} else {
				// 获取商品接口地址
				getProdubasectUrlTask("produbasecturl");
				// 获取商品接口地址
				getProductUrlTask("producturl");
				// 获取商城接口地址
				GetShopUrlTask("shopurl");
				// 获取商城商品接口地址
				GetShopProductUrlTask("shop_producturl");
			}
		}

		return super.onStartCommand(intent, flags, startId);
	}

	/**
	 * 获取商品接口地址
	 */
	private void getProdubasectUrlTask(String keyword) {
		try {
			JSONObject params = new JSONObject();
			// For this task the body sent is {"key":"produbasecturl"}.
			params.put("key", keyword);
			AsyncHttpUtils.postXml(params.toString(), ApiConstants.getConfigKeyMethod, ApiConstants.loginServiceAltUrl,
					new AsyncHttpUtils.OnResponseListener() {

						@Override
						public void onResponse(int statusCode, String json, Throwable error) {
							// On an empty body nothing is stored or broadcast, so the previously
							// stored value stays.
							if (TextUtils.isEmpty(json)) {
								return;
							}
							try {
								String url = json.substring(0, json.indexOf("{"));
								if (!TextUtils.isEmpty(url)) {
									AppPreferences.getInstance().putString("produbasecturl", url);

									Intent intent = new Intent("com.selberix.b2bapp.ACTION_GET_PRODUCTBASEURL");
									sendBroadcast(intent);
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					});
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 获取商品接口地址
	 */
	private void getProductUrlTask(String keyword) {
		try {
			JSONObject params = new JSONObject();
			params.put("key", keyword);
			AsyncHttpUtils.postXml(params.toString(), ApiConstants.getConfigKeyMethod, ApiConstants.loginServiceAltUrl,
					new AsyncHttpUtils.OnResponseListener() {

						@Override
						public void onResponse(int statusCode, String json, Throwable error) {
							if (TextUtils.isEmpty(json)) {
								return;
							}
							try {
								// Same prefix extraction as the base URL task, stored under
								// producturl.
								String url = json.substring(0, json.indexOf("{"));
								if (!TextUtils.isEmpty(url)) {
									AppPreferences.getInstance().putString("producturl", url);

									Intent intent = new Intent("com.selberix.b2bapp.ACTION_GET_PRODUCTURL");
									sendBroadcast(intent);
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					});
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 获取商城接口地址
	 */
	private void GetShopUrlTask(String keyword) {
		try {
			JSONObject params = new JSONObject();
			params.put("key", keyword);
			AsyncHttpUtils.postXml(params.toString(), ApiConstants.getConfigKeyMethod, ApiConstants.loginServiceAltUrl,
					new AsyncHttpUtils.OnResponseListener() {

						@Override
						public void onResponse(int statusCode, String json, Throwable error) {
							if (TextUtils.isEmpty(json)) {
								return;
							}
							try {
								String url = json.substring(0, json.indexOf("{"));
								if (!TextUtils.isEmpty(url)) {
									int seller_id = AppPreferences.getInstance().getPreferences().getInt("seller_id", 0);
									url = url + seller_id;
									AppPreferences.getInstance().putString("shopurl", url);
									Intent intent = new Intent("com.selberix.b2bapp.ACTION_GET_SHOPURL");
									sendBroadcast(intent);
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					});
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 获取商城商品接口地址
	 */
	private void GetShopProductUrlTask(String keyword) {
		try {
			JSONObject params = new JSONObject();
			params.put("key", keyword);
			AsyncHttpUtils.postXml(params.toString(), ApiConstants.getConfigKeyMethod, ApiConstants.loginServiceAltUrl,
					new AsyncHttpUtils.OnResponseListener() {

						@Override
						public void onResponse(int statusCode, String json, Throwable error) {
							if (TextUtils.isEmpty(json)) {
								return;
							}
							try {
								String url = json.replaceAll("\\{pid\\}", "");
								AppPreferences.getInstance().putString("shop_producturl", url);
								Intent intent = new Intent("com.selberix.b2bapp.ACTION_GET_SHOPPRODUCTURL");
								sendBroadcast(intent);
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					});
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

}
