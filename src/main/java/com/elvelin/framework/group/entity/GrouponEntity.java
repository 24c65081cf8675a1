/*
 * Serializable open-group entry. Unlike F3Entity, last_number is a string here, and end_time is a
 * string too.
 */
package com.elvelin.framework.group.entity;

import java.io.Serializable;

/**
 * 商品正在进行中的团：团长头像与昵称、结束时间、还差人数。
 */
public class GrouponEntity implements Serializable {
	public long groupon_id;
	public String head_img;
	public String nick_name;
	public String end_time;
	public String last_number;
}
