/*
 * Serializable address record made of plain public strings: street address, area and city.
 */
package com.elvelin.framework.shanghurez.entry;

import java.io.Serializable;

public class ContactAddressEntity  implements Serializable {
    private static final long serialVersionUID = 1L;
    public String address;
    public String area;
    public String city;
}
