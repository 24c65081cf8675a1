/*
 * Clears the signed-in state: it ends the third-party login sessions, resets preferences and
 * releases the database, writes a fixed default user record, and stops three notification
 * services. logoutAndReset runs the same steps and then opens the login or service screen.
 */
package com.elvelin.framework;

import android.content.Intent;

import com.elvelin.framework.db.DbManager;
import com.elvelin.framework.service.AlarmNotificationService;
import com.elvelin.framework.service.FlickNotificationService;
import com.elvelin.framework.service.NotificationService;
import com.elvelin.framework.util.AppUtils;
import com.elvelin.framework.util.UserPreferences;
import com.elvelin.framework.util.AppUtils2;
import com.elvelin.framework.util.WeiboTokenStore;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.selberix.b2bapp.MaisidiApplication;

public class LogoutManager {
    public static void logout() {
        MaisidiApplication app = MaisidiApplication.getInstance();
        // The mTencent session is logged out only when ready(app) returns true; the Weibo token
        // below is cleared either way.
        if (MaisidiApplication.ready(app)) {
            app.mTencent.logout(app);
        }
        WeiboTokenStore.clearToken(app);
        // Replaces the stored access token with an empty Oauth2AccessToken, so the application no
        // longer holds the old one.
        app.mAccessToken = new Oauth2AccessToken();
        UserPreferences.reset();
        DbManager.getInstance().release();
        // Saves a fixed set of default user values in place of the signed-in user's.
        AppUtils.saveUserInfo("10", "10000000004", "0", "8a1148a74ba479fcaca5e34f5de73d45", "10", String.valueOf(0), "",String.valueOf(1));
        // Each service is stopped with an explicit intent; stopService simply returns false for a
        // service that is not running.
        app.stopService(new Intent(app, NotificationService.class));
        app.stopService(new Intent(app, AlarmNotificationService.class));
        app.stopService(new Intent(app, FlickNotificationService.class));
    }

    public static void logoutAndReset() {
        logout();
        AppUtils2.openLoginOrService();
    }
}
