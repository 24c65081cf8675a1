// Stand-in for the Baidu map SDK (com.baidu.mapapi, not served): thrown when the Baidu Map app is missing or cannot plan the route.
package com.baidu.mapapi.navi;

public class BaiduMapAppNotSupportNaviException extends Exception {

    public BaiduMapAppNotSupportNaviException(String message) {
        super(message);
    }
}
