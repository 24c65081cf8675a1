package com.elvelin.framework.bounty.entiy;

import java.io.Serializable;

/**
 * One share task of the share list: the page to open, the link to share and its title and icon.
 */
public class ShareEntiy implements Serializable {
	private static final long serialVersionUID = 1L;

	private String sid;
	private String title;
	private String icon;
	private String link_url;
	private String share_url;

	public String getSid() {
		return sid;
	}

	public String getTitle() {
		return title;
	}

	public String getIcon() {
		return icon;
	}

	public String getLink_url() {
		return link_url;
	}

	public String getShare_url() {
		return share_url;
	}
}
