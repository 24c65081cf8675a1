/*
 * Holds a classify name, an id and a string list; setList stores the caller's list itself, so
 * later changes to it show through getList, and id has no getter here.
 */
package com.elvelin.framework.pickshopping.entity;

import java.util.ArrayList;

public class ClassifyEntity {

	String classifyName;
	String id;
	ArrayList<String> list;

	public String getClassifyName() {
		return classifyName;
	}

	public void setClassifyName(String classifyName) {
		this.classifyName = classifyName;
	}

	public void setId(String id) {
		this.id = id;
	}

	public ArrayList<String> getList() {
		return list;
	}

	public void setList(ArrayList<String> list) {
		this.list = list;
	}

	@Override
	public String toString() {
		return "ClassifyEntity [classifyName=" + classifyName + ", id=" + id + ", list=" + list + "]";
	}

}
