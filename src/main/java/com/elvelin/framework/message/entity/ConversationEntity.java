/*
 * Serializable record for one conversation entry, holding its display text, timestamps, unread
 * count, type, icon and chat id.
 */
package com.elvelin.framework.message.entity;

import java.io.Serializable;

public class ConversationEntity implements Serializable {
	private static final long serialVersionUID = 1L;

	public String title;
	public String message;
	public String timestamp;
	public long timeMillis;
	public int unread;
	public int type;
	public String icon;
	public String chatId;
	public String desc;
}
