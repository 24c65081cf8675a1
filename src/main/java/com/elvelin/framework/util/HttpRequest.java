/*
 * Wraps SoapClient.requestSoap for instance-based callers, offering two argument orders for the
 * same blocking call.
 */
package com.elvelin.framework.util;

/**
 * 同步 SOAP 请求（在后台线程调用），转给 SoapClient。
 */
public class HttpRequest {

    public String request(String param, String action, String url) {
        return SoapClient.requestSoap(param, action, url);
    }

    /**
     * 注意参数顺序：服务地址在前，方法名在后。
     */
    public String post(String param, String url, String action) {
        // The url and action arguments are swapped back into SoapClient's order, while request
        // passes them through as given.
        return SoapClient.requestSoap(param, action, url);
    }
}
