/*
 * Holds a rank entry's id and name; nothing here sets them, and only name has a getter.
 */
package com.elvelin.framework.pickshopping.entity;

/**
 * 零售频道活动排行榜
 * 
 */
public class RankEntity2 {
	String id;
	String name;// 姓名

	public String getName() {
		return name;
	}

	@Override
	public String toString() {
		return "RankEntity [id=" + id + ", name=" + name + "]";
	}
}
