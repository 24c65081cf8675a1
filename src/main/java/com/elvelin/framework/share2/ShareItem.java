/*
 * Serializable holder for share data, so it can travel in fragment arguments. The short
 * constructor fills only the text, link and image fields; the long one also sets user_name,
 * password_path and priceType for mini program shares.
 */
package com.elvelin.framework.share2;

import java.io.Serializable;

public class ShareItem implements Serializable {
    public String descLong;
    public String title;
    public String url;
    public String img;
    
    public String user_name;
    public String password_path;
    public int priceType = 0;

    public ShareItem(String descLong, String title, String url, String img) {
        this.descLong = descLong;
        this.title = title;
        this.url = url;
        this.img = img;
    }

    public ShareItem(String descLong, String title, String url, String user_name, String password_path, String img, int priceType) {
        this.descLong = descLong;
        this.title = title;
        this.url = url;
        this.user_name = user_name;
        this.password_path = password_path;
        this.img = img;
        this.priceType = priceType;
    }
}
