// Stand-in for the old Weibo SDK API (not served): a Weibo access token with its uid and expiry time.
package com.sina.weibo.sdk.auth;

import android.os.Bundle;
import android.text.TextUtils;

public class Oauth2AccessToken {

    private String uid = "";
    private String token = "";
    private long expiresTime;

    public Oauth2AccessToken() {
    }

    /** Reads uid, access_token and expires_in (seconds from now) from an authorisation reply. */
    public static Oauth2AccessToken parseAccessToken(Bundle bundle) {
        Oauth2AccessToken accessToken = new Oauth2AccessToken();
        if (bundle != null) {
            accessToken.setUid(bundle.getString("uid", ""));
            accessToken.setToken(bundle.getString("access_token", ""));
            String expiresIn = bundle.getString("expires_in");
            if (!TextUtils.isEmpty(expiresIn)) {
                try {
                    accessToken.setExpiresTime(System.currentTimeMillis() + Long.parseLong(expiresIn) * 1000L);
                } catch (NumberFormatException e) {
                    accessToken.setExpiresTime(0L);
                }
            }
        }
        return accessToken;
    }

    public boolean isSessionValid() {
        return !TextUtils.isEmpty(token) && expiresTime != 0 && System.currentTimeMillis() < expiresTime;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public long getExpiresTime() {
        return expiresTime;
    }

    public void setExpiresTime(long expiresTime) {
        this.expiresTime = expiresTime;
    }
}
