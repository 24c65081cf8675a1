/*
 * Static wrappers over SoapClient.requestSoap. post and request are identical, and both pass
 * param, action and url in that order.
 */
package com.elvelin.framework.util;

/**
 * 同步 SOAP 请求（在后台线程调用），转给 SoapClient。
 */
public class HttpUtil {

    public static String post(String param, String action, String url) {
        return SoapClient.requestSoap(param, action, url);
    }

    public static String request(String param, String action, String url) {
        return SoapClient.requestSoap(param, action, url);
    }
}
