package com.elvelin.framework.web;

import android.webkit.WebView;

/**
 * Settings for the web views embedded in the native pages (goods detail, square, play); the same
 * as the full-page web views use.
 */
public class WebViewConfigurator {

    public static void configure(WebView webView) {
        WebViewHelper.configure(webView);
    }
}
