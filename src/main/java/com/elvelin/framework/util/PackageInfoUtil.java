/*
 * Reads this app's version from the PackageManager through the application instance. If the lookup
 * fails, it falls back to 0 for the version code or an empty string for the version name. Checks
 * for other installed packages go to AppUtils.
 */
package com.elvelin.framework.util;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.selberix.b2bapp.MaisidiApplication;

/**
 * 本应用的版本信息与其他应用的安装判断。
 */
public class PackageInfoUtil {

    private static PackageInfo getPackageInfo() {
        try {
            MaisidiApplication app = MaisidiApplication.getInstance();
            // Flags 0 requests no extra package data. A NameNotFoundException becomes null, which
            // both version getters map to their default.
            return app.getPackageManager().getPackageInfo(app.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public static int getVersionCode() {
        PackageInfo info = getPackageInfo();
        return info == null ? 0 : info.versionCode;
    }

    public static String getVersionName() {
        PackageInfo info = getPackageInfo();
        return info == null ? "" : info.versionName;
    }

    public static boolean isPackageInstalled(String packageName) {
        return AppUtils.isAppInstalled(packageName);
    }
}
