/*
 * Response of the group channel. Each section under Data is a list of its own entity type.
 */
package com.elvelin.framework.group.response;

import com.elvelin.framework.group.entity.F1Entity;
import com.elvelin.framework.group.entity.F2Entity;
import com.elvelin.framework.group.entity.F3Entity;
import com.elvelin.framework.group.entity.F4Entity;
import com.elvelin.framework.http.BaseResponse;

import java.io.Serializable;
import java.util.List;

/**
 * 拼团频道：F1 分类，F2 轮播图，F3 公告，F4 商品。
 */
public class GroupResponse extends BaseResponse {
	public GroupData Data;

	/**
	 * Static and Serializable, so it can be handed on without the enclosing response object.
	 */
	public static class GroupData implements Serializable {
		public List<F1Entity> F1;
		public List<F2Entity> F2;
		public List<F3Entity> F3;
		public List<F4Entity> F4;
	}
}
