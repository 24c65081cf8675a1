/*
 * Serializable shop location record keyed by seller_id, with latitude and longitude kept as
 * strings, unlike the double coordinates in ShopAddressJsonEntity.
 */
package com.elvelin.framework.shanghurez.entry;

import java.io.Serializable;

public class ShopAddressEntity implements Serializable {

    private static final long serialVersionUID = 1L;

    public long seller_id;
    public String contact_address;
    public String shops_name;
    public String shops_address;
    public String contact_phone;
    public String latitude;
    public String longitude;
}
