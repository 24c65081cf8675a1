/*
 * Holds the agreement result flag and turns it into a boolean.
 */
package com.elvelin.framework.auth.response.entity;

import java.io.Serializable;

public class AgreePromiseProtocalEntity implements Serializable {
    public String result; //是否成功，Y表示同意成功；N表示同意失败.

    /**
     * The constant is the receiver of equals, so null, lowercase y or N all give false without
     * throwing.
     */
    public boolean success(){
        return "Y".equals(result);
    }
}
