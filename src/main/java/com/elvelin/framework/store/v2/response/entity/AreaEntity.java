/*
 * Serializable tree node that pairs a Key with its child AreaValueEntity list, plus two boolean
 * flags for checked and selected state.
 */
package com.elvelin.framework.store.v2.response.entity;

import java.io.Serializable;
import java.util.List;

public class AreaEntity implements Serializable {
	public String Key;
	public boolean checked;
	
	public boolean selected;
	public List<AreaValueEntity> Value;
}
