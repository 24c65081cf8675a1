/*
 * Holds a classification name and id, with a public selected flag that toString leaves out.
 */
package com.elvelin.framework.pickshopping.entity;

public class ShoppingClassifyEntity2 {
	String name;
	String id;
	public boolean selected;

	public String getName() {
		return name;
	}

	@Override
	public String toString() {
		return "PickShoppingClassifyEntity [name=" + name + ", id=" + id + "]";
	}
}
