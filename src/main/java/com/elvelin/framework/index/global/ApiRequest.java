/*
 * Pairs a request key with a URL for LiveRequester.requestApi to post.
 */
package com.elvelin.framework.index.global;

/**
 * 对接口内容的封装
 */
public class ApiRequest {
    ReqKey service;
    public String url;
    public ApiRequest(ReqKey service, String url) {
        this.service = service;
        this.url = url;
    }
}
