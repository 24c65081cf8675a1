/*
 * Serializable Key/Value string option with checked and selected boolean flags, shaped like
 * AreaEntity but without children.
 */
package com.elvelin.framework.store.v2.response.entity;

import java.io.Serializable;

public class SpecEntity implements Serializable {
	public String Key;
	public boolean checked;
	
	public boolean selected;
	public String Value;
}
