package com.elvelin.framework.pickshopping.ui.v2.entity;

import java.io.Serializable;

/**
 * Freight of one vendor; vendor -2 marks free shipping, freight_str is the text shown.
 */
public class VendorFreightEntity implements Serializable {

    private static final long serialVersionUID = 1L;

    public int vendor;
    public double freight;
    public double free_amount;
    public String freight_str;
}
