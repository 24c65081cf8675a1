/*
 * Eager singleton that keeps no preferences itself. Reads return AppPreferences'
 * SharedPreferences, and putString writes through AppPreferences, so it shares its data with
 * PreferencesHelper.
 */
package com.elvelin.framework.util;

import android.content.SharedPreferences;

/**
 * 与 AppPreferences 共用同一份 SharedPreferences。
 */
public class PrefsManager {

    private static final PrefsManager instance = new PrefsManager();

    public static PrefsManager getInstance() {
        return instance;
    }

    public SharedPreferences getPreferences() {
        return AppPreferences.getInstance().getPreferences();
    }

    public SharedPreferences getPrefs() {
        return getPreferences();
    }

    public void putString(String key, String value) {
        AppPreferences.getInstance().putString(key, value);
    }
}
