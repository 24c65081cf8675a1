/*
 * Serializable advertisement record: an id, title, note and image URL, jump fields saying where a
 * tap leads, and share URL and image.
 */
package com.elvelin.framework.recharge.v2.entity;

import java.io.Serializable;

public class AdEntity implements Serializable {

    public long Id;
    public String title;
    public String note;
    public String img_url;
    public int jump_type;
    public String jump_value;
    public String jump_remark;
    public String url_address;
    public String share_url;
    public String share_img;
}
