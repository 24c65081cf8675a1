/*
 * Serializable record of one message's creation time, receiver and content.
 */
package com.elvelin.framework.message.entity;

import java.io.Serializable;

public class SchoolMsgEntity implements Serializable {
	private static final long serialVersionUID = 1L;

	public String createTime;
	public String receiver;
	public String content;
}
