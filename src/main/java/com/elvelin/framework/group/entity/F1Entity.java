/*
 * Serializable data holder with an image address and a type id and name.
 */
package com.elvelin.framework.group.entity;

import java.io.Serializable;

public class F1Entity implements Serializable {
	public String img;
	public String type_id;
	public String type_name;
}
