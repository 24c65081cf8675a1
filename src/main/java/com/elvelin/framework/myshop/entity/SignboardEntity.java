package com.elvelin.framework.myshop.entity;

import java.io.Serializable;

/**
 * One signboard picture the shop can choose: its URL, its file name and whether it is the chosen
 * one.
 */
public class SignboardEntity implements Serializable {

	private static final long serialVersionUID = 1L;

	private String url;
	private String imgName;
	public boolean checked;

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getImgName() {
		return imgName;
	}

	public void setImgName(String imgName) {
		this.imgName = imgName;
	}
}
