/*
 * Serializable pair of guide and description strings for one task.
 */
package com.elvelin.framework.task.entity;

import java.io.Serializable;

public class TaskDetailEntity implements Serializable {

	private static final long serialVersionUID = 1L;
	public String guides;
	public String desc;
}
