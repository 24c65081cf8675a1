/*
 * Serializable holder for a single link info string field.
 */
package com.elvelin.framework.auth.response.entity;

import java.io.Serializable;

public class AuthLinkInfoEntity implements Serializable {

    public String linkInfoF;

}
