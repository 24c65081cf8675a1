/*
 * Serializable data holder for a group-buy share: images, share title, text and link, a password
 * path and a user name.
 */
package com.elvelin.framework.group.entity;

import java.io.Serializable;

public class GroupShareEntity implements Serializable {
	public String img;
	public String img_bg;
	public String share_title;
	public String share_content;
	public String share_url;
	public String password_path;
	public String share_img;//分享小图标
	public String user_name;
}
