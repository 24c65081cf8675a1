/*
 * Serializable plain holder with public snake_case fields for an access token, openid, expiry,
 * return code and timing values.
 */
package com.elvelin.framework.oauth;

import java.io.Serializable;

public class QQAccessTokenResponse implements Serializable {
    public String access_token;
    public String pay_token;
    public String pf;
    public String pfkey;
    public String msg;
    public long expires_in;
    public int ret;
    public String openid;
    public int authority_cost;
    public int login_cost;
    public int query_authority_cost;
}
