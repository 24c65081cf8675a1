/*
 * Serializable holder for one share-task record with display fields, reward text, forward counts
 * and flags. All are public Strings with no accessors or validation.
 */
package com.elvelin.framework.bounty.entiy;

import java.io.Serializable;

public class BountyShareEntity implements Serializable{
	private static final long serialVersionUID = 1L;
	public String Id;

	public String name;

	public String imgurl;
	public String linkurl;
	public String descrip;
	public String type_id;
	/** 奖励 */
	public String reward_desc;
	/** 活动标志 0:没活动 1：活动 */
	public String is_activity;
	/** 总需转发次数 */
	public String total_count;
	/** 已转发次数 */
	public String finished_count;
	/** 是否可见 */
	public String is_visible;
	/** 是否达到最大转发量 */
	public String is_total_task;
	/** 是否已完成 */
	public String is_finished;
	/** 是否关闭 */
	public String is_closed;
	/** 过期时间 */
	public String expire_time;
}
