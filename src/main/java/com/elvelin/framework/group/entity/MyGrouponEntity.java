/*
 * Serializable entry of the user's group list, holding an order number and an int state. The class
 * has no logic.
 */
package com.elvelin.framework.group.entity;

import java.io.Serializable;

/**
 * 我的拼团。
 */
public class MyGrouponEntity implements Serializable {
	public long groupon_id;
	public String order_no;
	public String img;
	public String name;
	public String spec;
	public String groupon_price;
	public int state;
}
