/*
 * Eager singleton with no state of its own. getPreferences returns whatever AppPreferences
 * currently holds, so writes through either class are visible to both.
 */
package com.elvelin.framework.util;

import android.content.SharedPreferences;

/**
 * 与 AppPreferences 共用同一份 SharedPreferences。
 */
public class PreferencesHelper {

    private static final PreferencesHelper instance = new PreferencesHelper();

    public static PreferencesHelper getInstance() {
        return instance;
    }

    public SharedPreferences getPreferences() {
        return AppPreferences.getInstance().getPreferences();
    }
}
