/*
 * Status string plus an accLmt flag checked against Y.
 */
package com.elvelin.framework.auth.response.entity;

import java.io.Serializable;

public class StatusEntity implements Serializable {
    public String status;
    public String accLmt; // Y可以去申请
}
