/*
 * Serializable pair of a string name and an int value, listed inside an `EntityKey`.
 */
package com.elvelin.framework.task.entity;

import java.io.Serializable;

public class EntityKeyValueEntity implements Serializable {

	private static final long serialVersionUID = 1L;
	public String Key;
	public int Value;
}
