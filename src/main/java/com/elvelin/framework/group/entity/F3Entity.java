/*
 * Serializable notice entry with no logic. groupon_id is a long and last_number is an int here.
 */
package com.elvelin.framework.group.entity;

import java.io.Serializable;

/**
 * 拼团频道的滚动公告：谁开了哪个商品的团、还差几人。
 */
public class F3Entity implements Serializable {
	public long groupon_id;
	public String nick_name;
	public String goods_name;
	public int last_number;
}
