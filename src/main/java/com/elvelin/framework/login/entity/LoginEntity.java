/*
 * Serializable holder of one public numeric id.
 */
package com.elvelin.framework.login.entity;

import java.io.Serializable;

public class LoginEntity implements Serializable {
    private static final long serialVersionUID = 1L;

    public long id;
}
