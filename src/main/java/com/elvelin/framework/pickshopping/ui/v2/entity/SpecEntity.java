package com.elvelin.framework.pickshopping.ui.v2.entity;

import java.io.Serializable;

/**
 * One chosen spec: its name and value.
 */
public class SpecEntity implements Serializable {

    private static final long serialVersionUID = 1L;

    public String name;
    public String value;
}
