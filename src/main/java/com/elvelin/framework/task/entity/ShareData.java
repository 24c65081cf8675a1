/*
 * Serializable bundle of share content: image and logo, title, text and target url, all as
 * strings.
 */
package com.elvelin.framework.task.entity;

import java.io.Serializable;

public class ShareData implements Serializable{
    private static final long serialVersionUID = 1L;

    public String img_url;
    public String logo;
    public String title;
    public String txt;
    public String url;
}
