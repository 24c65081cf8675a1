/*
 * Holds the title, links, images, user name and price string used to share a goods item.
 */
package com.elvelin.framework.pickshopping.ui.v2.entity;

import java.io.Serializable;

public class ShareGoodsEntity implements Serializable {
    public String title;
    public String url;
    public String imgurl;
    public String password_path;
    public String user_name;
    public String price;

    public String img_bg;
}
