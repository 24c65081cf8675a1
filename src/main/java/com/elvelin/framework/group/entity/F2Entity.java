/*
 * Serializable banner entry with no logic. jump_value stays a string whatever the jump_type is.
 */
package com.elvelin.framework.group.entity;

import java.io.Serializable;

/**
 * 拼团频道的轮播图：jump_type 7 打开拼团商品，10 打开网页，jump_value 为跳转参数。
 */
public class F2Entity implements Serializable {
	public String img;
	public int jump_type;
	public String jump_value;
}
