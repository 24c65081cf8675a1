/*
 * Stores one Weibo OAuth token in the com_weibo_sdk_android preferences file under the keys uid,
 * access_token and expires_in, and can read or wipe it. With a null context each method does
 * nothing, and loadToken returns null.
 */
package com.elvelin.framework.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;

public class WeiboTokenStore {
    public static void saveToken(Context context, Oauth2AccessToken token) {
        if (context == null || token == null) {
            return;
        }
        SharedPreferences pref = context.getSharedPreferences("com_weibo_sdk_android", Context.MODE_APPEND);
        SharedPreferences.Editor editor = pref.edit();
        editor.putString("uid", token.getUid());
        editor.putString("access_token", token.getToken());
        editor.putLong("expires_in", token.getExpiresTime());
        // commit writes synchronously on the calling thread.
        editor.commit();
    }

    public static Oauth2AccessToken loadToken(Context context) {
        if (context == null) {
            return null;
        }
        // A token is built whenever the context is present; with nothing saved, it holds empty
        // strings and an expiry of 0.
        Oauth2AccessToken token = new Oauth2AccessToken();
        SharedPreferences pref = context.getSharedPreferences("com_weibo_sdk_android", Context.MODE_APPEND);
        token.setUid(pref.getString("uid", ""));
        token.setToken(pref.getString("access_token", ""));
        token.setExpiresTime(pref.getLong("expires_in", 0L));
        return token;
    }

    public static void clearToken(Context context) {
        if (context == null) {
            return;
        }
        SharedPreferences pref = context.getSharedPreferences("com_weibo_sdk_android", Context.MODE_APPEND);
        SharedPreferences.Editor editor = pref.edit();
        // clear removes every key in this preferences file, not only the three written by
        // saveToken.
        editor.clear();
        editor.commit();
    }
}
