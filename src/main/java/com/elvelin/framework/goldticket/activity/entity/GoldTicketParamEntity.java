package com.elvelin.framework.goldticket.activity.entity;

import java.io.Serializable;

/**
 * GoldTicketParamEntity
 */
public class GoldTicketParamEntity implements Serializable {

    private static final long serialVersionUID = 1L;

    public String gid;
    public String amount;
}
