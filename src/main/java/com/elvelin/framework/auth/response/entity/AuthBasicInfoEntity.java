/*
 * Residence address data: three lettered fields, each paired with a Code field, plus a full
 * address string.
 */
package com.elvelin.framework.auth.response.entity;

import java.io.Serializable;

public class AuthBasicInfoEntity implements Serializable {

    public String liveA;
    public String liveACode;
    public String liveAddress;
    public String liveC;
    public String liveCCode;
    public String liveP;
    public String livePCode;
}
