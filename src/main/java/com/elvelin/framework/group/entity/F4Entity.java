/*
 * Serializable group-buy goods entry. Both prices stay strings, and is_new is an int rather than a
 * boolean.
 */
package com.elvelin.framework.group.entity;

import java.io.Serializable;

/**
 * 拼团商品。
 */
public class F4Entity implements Serializable {
	public long goods_id;
	public String img;
	public String name;
	public String spec;
	public String groupon_price;
	public String market_price;
	public int groupon_number;
	public int is_new;
}
