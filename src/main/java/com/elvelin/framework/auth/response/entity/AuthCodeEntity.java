/*
 * Serializable holder for an auth code and its application number.
 */
package com.elvelin.framework.auth.response.entity;

import java.io.Serializable;

public class AuthCodeEntity implements Serializable {

    public String authCode;
    public String applyNo;
}
