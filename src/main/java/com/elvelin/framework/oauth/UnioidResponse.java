/*
 * Serializable holder for client_id, openid and unionid, plus an error code and description.
 */
package com.elvelin.framework.oauth;

import java.io.Serializable;

public class UnioidResponse implements Serializable {
    public String client_id;
    public String openid;
    public String unionid;
    public int error;
    public String error_description;
}
