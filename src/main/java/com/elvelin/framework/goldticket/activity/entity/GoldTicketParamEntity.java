package com.elvelin.framework.goldticket.activity.entity;

import java.io.Serializable;

/**
 * A gold ticket chosen for an order: its id (gid) and amount.
 */
public class GoldTicketParamEntity implements Serializable {

    private static final long serialVersionUID = 1L;

    public String gid;
    public String amount;
}
