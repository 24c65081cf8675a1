// Stand-in for the Alibaba OpenIM SDK (not served): its preferences helper (one shared-preferences file).
package com.alibaba.mobileim.utility;

import android.content.Context;

public class IMPrefsTools {

    static final String PREFS_NAME = "openim_prefs";

    private IMPrefsTools() {
    }

    public static void setStringPrefs(Context context, String key, String value) {
        context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }

    public static String getStringPrefs(Context context, String key) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getString(key, "");
    }
}
