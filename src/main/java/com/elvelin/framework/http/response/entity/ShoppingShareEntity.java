/*
 * Plain serializable record of the titles, texts, image links, user name, URL and path used when
 * sharing a shopping item.
 */
package com.elvelin.framework.http.response.entity;

import java.io.Serializable;

public class ShoppingShareEntity implements Serializable {

    public String title;
    public String publicity_img;
    public String user_name;
    public String str_title;
    public String img; //主图img
    public String password_path;
    public String str_content;
    public String img_bg; //模板背景请取后台返回数据
    public String url;
    public String content;

}
