/*
 * Serializable holder for one listed item. Ids, counts and flags are ints and good_id is a long,
 * so unset numeric fields read as 0 rather than null.
 */
package com.elvelin.framework.bounty.entiy;

import java.io.Serializable;

public class GoodsEntity implements Serializable{

	private static final long serialVersionUID = 1L;
	public int Id;
	public int has_store;
	public String name;

	public String imgurl;
	public String negative_imgurl;

	public String good_show;

	public String link_url;

	public String desc;

	public String create_time;

	public int img_type;

	public int like_times;

	public String timeDesc;

	public String share_imgurl;
	public int typeid;

	public long good_id;

	public int type;

	public int isLike;
}
