/*
 * Serializable record of a shop's profile, all public strings: online or offline mode, short and
 * full names, contact name, phone, QQ, email and address, shop address, legal person, card number,
 * front and back card photos, business license and status.
 */
package com.elvelin.framework.shanghurez.entry;

import java.io.Serializable;

public class ShanghuInfoEntry implements Serializable {

    private static final long serialVersionUID = 1L;
    public String online_offline;
    public String shops_name;
    public String shops_full_name;
    public String contact_name;
    public String contact_phone;
    public String contact_qq;
    public String contact_address;
    public String shops_address;
    public String legal_person;
    public String contact_email;
    public String card_no;
    public String card_photo;
    public String card_photo_back;
    public String business_license;
    public String status;
}
