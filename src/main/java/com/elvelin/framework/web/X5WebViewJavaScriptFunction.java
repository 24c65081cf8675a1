package com.elvelin.framework.web;

/**
 * 此接口用于签署JS与本地系统的交互接口函数的实现
 */
public interface X5WebViewJavaScriptFunction {
    /**
     * 在WebView中调用本地JS函数时的回调接口实现
     */
    void onJsFunctionCalled(String functionInJs);
}
