/*
 * Serializable message that MessageListAdapter renders and routes by type and flag on tap. It is
 * also passed whole as an Intent extra.
 */
package com.elvelin.framework.message.entity;

import java.io.Serializable;

public class MessageEntity implements Serializable {
	private static final long serialVersionUID = 1L;

	public int type;
	public String title;
	public String content;
	public String imgurl;
	public String timestamp;
	public long timeMillis;
	public String action;
	public String sender;
	public String receiver;
	public String link;
	public int status;
	public int format;
	public int flag;
	public String id;
	public String gid;
	public String state;
	public String entity;
}
