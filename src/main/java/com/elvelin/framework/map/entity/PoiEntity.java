/*
 * Serializable holder for one place's name, address, phone number and coordinates.
 */
package com.elvelin.framework.map.entity;

import java.io.Serializable;

public class PoiEntity implements Serializable {
    private static final long serialVersionUID = 1;
    public String name, address, mobile;
    public double latitude, lontitude;
}
