/*
 * Plain serializable holder for one bounty record. Every field is a public String, times and flags
 * included, so callers parse values themselves.
 */
package com.elvelin.framework.bounty.entiy;

import java.io.Serializable;

public class BountyEntity implements Serializable{
	private static final long serialVersionUID = 1L;
	public String Id;
	public String task_name;
	public String state;
	public String describe;
	public String expire_time;
	public String create_time;
	public String notice;
	public String EntityState;
	public String imgurl;
	public String EntityKey;
	public String type_id;
	public String is_visible;
}
