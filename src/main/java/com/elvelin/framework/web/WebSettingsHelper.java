package com.elvelin.framework.web;

import android.content.Context;

import com.elvelin.framework.widget.X5WebView;

/**
 * 腾讯X5WebView的配置
 */

public class WebSettingsHelper {

    /**
     * 设置 AppCache、Database及GeolocationDatabase的存储路径
     */
    public static void configureStoragePaths(Context context, X5WebView webView) {
        /**
         * 设置 AppCache 缓存路径
         */
        webView.getSettings().setAppCachePath(context.getDir("appcache", 0).getPath());

        /**
         * 设置 Databases 缓存路径
         */
        webView.getSettings().setDatabasePath(context.getDir("databases", 0).getPath());

        /**
         * 设置 Geolocation 缓存路径
         */
        webView.getSettings().setGeolocationDatabasePath(context.getDir("geolocation", 0).getPath());
    }
}
