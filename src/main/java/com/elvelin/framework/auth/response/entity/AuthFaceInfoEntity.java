/*
 * Two living-image strings plus a score that is kept as a String, not a number.
 */
package com.elvelin.framework.auth.response.entity;

import java.io.Serializable;

public class AuthFaceInfoEntity implements Serializable {

    public String livingImage1;
    public String livingImage2;
    public String score;

}
