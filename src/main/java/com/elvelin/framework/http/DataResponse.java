/*
 * Adds a typed Data payload to the server reply envelope.
 */
package com.elvelin.framework.http;

import java.io.Serializable;

/**
 * 网络请求 基础数据接受类
 */
public class DataResponse<T extends Serializable> extends BaseResponse {
	public T Data;
}
