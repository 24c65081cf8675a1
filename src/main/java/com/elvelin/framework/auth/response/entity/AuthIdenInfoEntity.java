/*
 * Identification details as plain strings, including validity period and birthday; no date parsing
 * is done here.
 */
package com.elvelin.framework.auth.response.entity;

import java.io.Serializable;

public class AuthIdenInfoEntity implements Serializable {

    public String certAddress;
    public String signingOrganization;
    public String certValidTime;
    public String ethnicity;
    public String sex;
    public String birthday;
}
