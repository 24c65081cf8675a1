/*
 * Aggregates identity data: name, ID number, both card-image strings, and nested basic, face and
 * identification entities, each of which defaults to null.
 */
package com.elvelin.framework.auth.response.entity;

import java.io.Serializable;

public class AuthEntity implements Serializable {

    public String name;
    public String idNo;
    public String identityCardFront;
    public String identityCardBack;
    public AuthBasicInfoEntity authBasicInfo;
    public AuthFaceInfoEntity authFaceInfo;
    public AuthIdenInfoEntity authIdenInfo;
}
