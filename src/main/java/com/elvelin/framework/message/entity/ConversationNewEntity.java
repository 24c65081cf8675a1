package com.elvelin.framework.message.entity;

import java.io.Serializable;

/**
 * One row of the message centre. type "0" is customer service, "3" system, "4" order and
 * "5" account messages; mcount is the unread count and link_url the page a tap opens.
 */
public class ConversationNewEntity implements Serializable {
	private static final long serialVersionUID = 1L;

	public String type;
	public String gid;
	public String title;
	public String content;
	public int mcount;
	public String Rdate;
	public String link_url;
}
