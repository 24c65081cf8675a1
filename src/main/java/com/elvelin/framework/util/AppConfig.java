package com.elvelin.framework.util;

import android.content.SharedPreferences;

import com.elvelin.framework.api.ApiConstants;

/**
 * 应用配置：与 AppPreferences 共用同一份 SharedPreferences，另有竞拍/商品接口地址与开关。
 */
public class AppConfig {

    /** 竞拍接口的方法名与服务地址 */
    public static final String AUCTION_PATH = ApiConstants.actionMethodName;
    public static final String AUCTION_HOST = ApiConstants.auctionGoodsServiceUrl;
    /** 商品接口的方法名与服务地址 */
    public static final String GOODS_PATH = ApiConstants.getMainShowGoodsMethod;
    public static final String GOODS_HOST = ApiConstants.goodsWebServiceUrl;

    public static final AppConfig instance = new AppConfig();

    /** 二级页面统计开关 */
    public boolean secondaryEnabled = ApiConstants.FeatureFlags.secondaryEnabled;

    public static class Flags {
        public static boolean analyticsEnabled = ApiConstants.FeatureFlags.analyticsEnabled;
    }

    public static AppConfig getInstance() {
        return instance;
    }

    public static String getImageBaseUrl() {
        return ApiConstants.SERVER_URL;
    }

    public SharedPreferences getPreferences() {
        return AppPreferences.getInstance().getPreferences();
    }

    public SharedPreferences getSharedPreferences() {
        return getPreferences();
    }

    public SharedPreferences getPrefs() {
        return getPreferences();
    }

    public void put(String key, String value) {
        AppPreferences.getInstance().putString(key, value);
    }

    public void putString(String key, String value) {
        AppPreferences.getInstance().putString(key, value);
    }

    public void saveString(String key, String value) {
        AppPreferences.getInstance().putString(key, value);
    }

    public void putInt(String key, int value) {
        AppPreferences.getInstance().putInt(key, value);
    }
}
