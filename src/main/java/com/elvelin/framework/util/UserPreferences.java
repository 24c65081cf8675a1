/*
 * Wraps one private SharedPreferences file as a lazily created singleton built from the
 * application context. getInstance is synchronized, so concurrent first calls build a single
 * instance. Writes use apply, so they are visible in memory at once and reach disk later.
 */
package com.elvelin.framework.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.selberix.b2bapp.MaisidiApplication;

/**
 * 与当前登录用户相关的偏好（年会认证、上传状态等），退出登录时由 reset 清空。
 */
public class UserPreferences {

    private static final String PREFS_NAME = "user_preferences";

    private static UserPreferences instance;

    private final SharedPreferences preferences;

    private UserPreferences(Context context) {
        preferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static synchronized UserPreferences getInstance() {
        if (instance == null) {
            instance = new UserPreferences(MaisidiApplication.getInstance());
        }
        return instance;
    }

    public static void reset() {
        // Clears every key in this file; like the other writes, the clear reaches disk
        // asynchronously.
        getInstance().preferences.edit().clear().apply();
    }

    public SharedPreferences getPreferences() {
        return preferences;
    }

    public void putString(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }

    public void putBoolean(String key, boolean value) {
        preferences.edit().putBoolean(key, value).apply();
    }
}
