/*
 * Serializable holder for a message, an int flag and a user name.
 */
package com.elvelin.framework.annualmeeting.entity;

import java.io.Serializable;

public class AuthEntity implements Serializable {
    public String msg;
    public int is_auth;
    public String user_name;
}
