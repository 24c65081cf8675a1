/*
 * Identity-card fields, all strings, including which card side was read and a url; field names
 * keep snake_case, such as id_card_number.
 */
package com.elvelin.framework.auth.response.entity;

import java.io.Serializable;

public class IdCardEntity implements Serializable {

    public String address;
    public String birthday;
    public String name;
    public String gender;
    public String race;
    public String id_card_number;
    public String issued_by;
    public String valid_date;
    public String side;
    public String url;
}
