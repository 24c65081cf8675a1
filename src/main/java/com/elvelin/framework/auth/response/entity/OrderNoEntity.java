/*
 * Serializable holder for a single order number string.
 */
package com.elvelin.framework.auth.response.entity;

import java.io.Serializable;

public class OrderNoEntity implements Serializable {
    public String orderNo;
}
