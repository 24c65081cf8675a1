package com.elvelin.framework.index.global;

import android.arch.lifecycle.LiveData;

/**
 * The requests GlobalRepo makes, carried out by LiveRequester: a registered interface (request), a
 * GET of a full url (fetch) and a POST of a JSON body to a full url (postJson). Each returns a new
 * LiveData that receives the parsed reply, or null on failure.
 */
public class GlobalRequester {

    private final LiveRequester requester = LiveRequester.getInstance();

    public <Response> LiveData<Response> request(ApiRequest request, Class<Response> responseType) {
        return requester.requestApi(request, responseType);
    }

    public <Response> LiveData<Response> fetch(String url, Class<Response> responseType) {
        return requester.requestUrl(url, responseType);
    }

    public <Response> LiveData<Response> postJson(String url, String json, Class<Response> responseType) {
        return requester.requestUrlWithBody(url, json, responseType);
    }
}
