/*
 * Plain serializable record of share data: a link, a title, text contents, image links, a user
 * name and a path field.
 */
package com.elvelin.framework.http.response.entity;

import java.io.Serializable;

public class ShareEntity implements Serializable
{
	public String Url;
	public String Title;
	public String Contents;
	public String logourl;
	public String img_bg;
	public String user_name;
	public String password_path;
}
