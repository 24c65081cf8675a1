/*
 * Serializable holder for one task record with owner, cycle, progress and reward details. All
 * fields are public Strings, so counts such as total_count and finished_count, and flags such as
 * is_finished, must be parsed before any comparison.
 */
package com.elvelin.framework.bounty.entiy;

import java.io.Serializable;

public class BountyNewEntity implements Serializable{
	private static final long serialVersionUID = 1L;
	public String Id;
	public String wealth_task_id;
	public String user_id;
	public String user_type;
	public String name;

	public String descrip;
	public String up_task_id;
	public String cycle_type;
	public String cycle_type_desc;
	public String is_cycle;
	public String is_total_task;
	public String total_count;
	public String finished_count;
	public String is_finished;
	public String is_closed;
	public String reward;
	public String linkurl;
	public String reward_desc;
	public String is_activity;
	public String imgurl;
	public String type_id;
	public String is_visible;
	public String create_time;
	public String update_time;
}
