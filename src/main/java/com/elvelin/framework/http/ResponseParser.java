/*
 * Turns reply text into a DataResponse subtype and checks it, optionally showing a toast for each
 * failure.
 */
package com.elvelin.framework.http;

import com.elvelin.framework.util.GsonUtils;
import com.elvelin.framework.util.StringUtils;
import com.elvelin.framework.util.ToastUtil;

public class ResponseParser {

    /**
     * 解析json字符串
     *
     * @param json       json字符串
     * @param clazz       目标类型
     * @param showError 是否提示错误信息
     * @return 实体，json为空时返回null
     */
    public static <T extends DataResponse> T parseResponse(String json, Class<T> clazz, boolean showError) {
	if (StringUtils.isEmpty(json)) {
	    // 返回数据为空
	    if (showError) {
		ToastUtil.showToast("返回数据为空");
	    }
	    return null;
	}
	// The parsed object is returned even when checkResponse fails, so callers must check isSuccess
	// and Data themselves.
	T response = GsonUtils.fromJson3(json, clazz);
	checkResponse(response, showError);

	return response;
    }

    /**
     * Checks in order that the reply was parsed at all, that Code is success and that Data is
     * present; the first failure picks the toast and returns false.
     */
    public static boolean checkResponse(DataResponse response, boolean showError) {
	if (response == null) {
	    // 数据解析出错
	    if (showError) {
		ToastUtil.showToast("数据解析出错");
	    }
	    return false;
	}
	if (!response.isSuccess()) {
	    // 数据返回但有状态码提示
	    if (showError) {
		ToastUtil.showToast(response.Message);
	    }
	    return false;
	}
	if (response.Data == null) {
	    // 返回Data数据解析为null
	    if (showError) {
		ToastUtil.showToast("返回Data数据解析为null");
	    }
	    return false;
	}
	return true;
    }
}
