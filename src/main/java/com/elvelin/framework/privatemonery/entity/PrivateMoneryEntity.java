/*
 * Serializable holder for one entry's amount and name, both kept as strings.
 */
package com.elvelin.framework.privatemonery.entity;

import java.io.Serializable;

public class PrivateMoneryEntity implements Serializable {
    private static final long serialVersionUID = 1248460106996059413L;
    public String amount;
    public String name;
}
