/*
 * Abstract contract for running a request four ways, by API request, asset file, URL or URL with a
 * body; each returns the subclass's wrapper type, and responseType names the class to build.
 */
package com.elvelin.framework.index.global;

import android.content.Context;

/**
 * 对任务进行包装
 */
public abstract class Requester<ResponseWrapper> {

    public interface ResFactory<Response> {

        Response onCreate();

    }

    public abstract <Response> ResponseWrapper requestApi(ApiRequest request, Class<Response> responseType);

    public abstract ResponseWrapper readAssetFile(Context context, String fileName);

    public abstract <Response> ResponseWrapper requestUrl(String url, Class<Response> responseType);

    public abstract <Response> ResponseWrapper requestUrlWithBody(String url, String body, Class<Response> responseType);

}
