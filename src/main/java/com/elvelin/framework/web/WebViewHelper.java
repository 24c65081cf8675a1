package com.elvelin.framework.web;

import android.os.Build;
import android.webkit.WebSettings;
import android.webkit.WebView;

/**
 * 网页视图的通用设置
 */
public class WebViewHelper {

    /**
     * Turns on what the app's H5 pages need (JavaScript, DOM storage, zoom-to-fit) and lets the
     * page use its own cache rules.
     */
    public static void configure(WebView webView) {
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setDomStorageEnabled(true);
        settings.setDatabaseEnabled(true);
        settings.setDefaultTextEncodingName("UTF-8");
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setSupportZoom(false);
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Pages served over https may load images and scripts from http.
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
    }

    /**
     * Same settings as {@link #configure(WebView)}.
     */
    public static void initSettings(WebView webView) {
        configure(webView);
    }

    /**
     * Same settings as {@link #configure(WebView)}.
     */
    public static void prepareWebView(WebView webView) {
        configure(webView);
    }
}
