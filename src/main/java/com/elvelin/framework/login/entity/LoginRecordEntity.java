/*
 * Serializable row of the login table: the account and its date-time text.
 */
package com.elvelin.framework.login.entity;

import java.io.Serializable;

public class LoginRecordEntity implements Serializable {
    private static final long serialVersionUID = 1L;

    public String account;
    public String dateStr;
}
