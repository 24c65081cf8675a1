/*
 * Result text together with a numeric result code stored as a long.
 */
package com.elvelin.framework.auth.response.entity;

import java.io.Serializable;

public class FaceIDEntity implements Serializable {
    public String result;
    public long resultcode;
}
