/*
 * A url and a verification score, both kept as strings.
 */
package com.elvelin.framework.auth.response.entity;

import java.io.Serializable;

public class VerifyScoresEntity implements Serializable {

    public String url;

    public String verifyScores;
}
