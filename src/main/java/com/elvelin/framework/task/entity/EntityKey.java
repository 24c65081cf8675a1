/*
 * Serializable key that identifies a stored entity by container, set name and key-value pairs,
 * with a flag for temporary keys.
 */
package com.elvelin.framework.task.entity;

import java.io.Serializable;
import java.util.List;

public class EntityKey implements Serializable {

	private static final long serialVersionUID = 1L;
	public List<EntityKeyValueEntity> EntityKeyValues;
	public String EntityContainerName;
	public String EntitySetName;
	public boolean IsTemporary;
}
