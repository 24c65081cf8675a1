/*
 * Serializable location record with numeric latitude and longitude plus address parts: province,
 * city, district, street name and number, full address and titile.
 */
package com.elvelin.framework.shanghurez.entry;

import java.io.Serializable;

public class ShopAddressJsonEntity implements Serializable {

    private static final long serialVersionUID = 1L;

    public String titile;
    public String city;
    public String district;
    public String province;
    public double latitude;
    public double longitude;
    public String streetName;
    public String streetNumber;
    public String address;
}
