/*
 * Serializable record of the overall task, with its key, ids, state, amounts and times, the times
 * held as strings.
 */
package com.elvelin.framework.task.entity;

import java.io.Serializable;

public class MastTask implements Serializable {
	private static final long serialVersionUID = 1L;
	public EntityKey EntityKey;
	public int EntityState;
	public int Id;
	public int userid;
	
	
	public int giveup_amount;
	public String endtime;
	public int state;
	public int amount;
	public String createtime;
	public String updatetime;
}
