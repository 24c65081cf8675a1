/*
 * Holds spec entries with id, name and values; inner class SpecEntity keeps a reference to its
 * enclosing ShowEntity.
 */
package com.elvelin.framework.pickshopping.entity;

import java.io.Serializable;
import java.util.List;

public class ShowEntity implements Serializable {
	private static final long serialVersionUID = 1L;

	public List<SpecEntity> spec;

	public class SpecEntity implements Serializable {
		private static final long serialVersionUID = 1L;
		public String id;
		public String name;
		public List<String> value;
	}
}
