/*
 * Serializable record of public fields for one popup entry; PopupAdapter reads type_id, stageList,
 * amount, type_name, source, title and create_time from it to build a list row.
 */
package com.elvelin.framework.activity.popup.entity;

import java.io.Serializable;

public class PopupDataEntity implements Serializable {
    public String img;
    public String url;
    public String title;
    public String content;
    public int isdown;
    public String share_img;
    public String share_url;
    public String describe;
    public String button_text;
    public int isupdate;
    public String type_id;
    public String type_name;
    public String amount;
    public String source;
    public String create_time;

    public String CUserName;
    public String CPath;
    public int CIsShow;
    //type_id 为 7 时使用
    public String stageList;

    public String goods_id;
}
