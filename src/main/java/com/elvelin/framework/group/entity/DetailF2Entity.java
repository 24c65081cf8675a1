/*
 * Serializable member data of a group detail, with the time values kept as strings. The nested
 * UserEntity is static, so it serializes without an outer instance.
 */
package com.elvelin.framework.group.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 团详情的成员：成员列表、还差人数与结束时间。
 */
public class DetailF2Entity implements Serializable {
	public List<UserEntity> user_list;
	public int last_number;
	public String end_time;

	public static class UserEntity implements Serializable {
		public String head_img;
		public String nick_name;
		public String create_time;
		// 空位占位
		public boolean isNull;
	}
}
