/*
 * Response of the group detail, with its payload under the field Data. The F1 goods and the F4
 * list both reuse F4Entity.
 */
package com.elvelin.framework.group.response;

import com.elvelin.framework.group.entity.DetailF2Entity;
import com.elvelin.framework.group.entity.F4Entity;
import com.elvelin.framework.http.BaseResponse;

import java.io.Serializable;
import java.util.List;

/**
 * 团详情：state 团状态，F1 商品，F2 成员，F3 玩法链接，F4 猜你喜欢。
 */
public class DetailResponse extends BaseResponse {
	public DetailData Data;

	/**
	 * sys_time is kept as a string next to the int state code.
	 */
	public static class DetailData implements Serializable {
		public int state;
		public String sys_time;
		public F4Entity F1;
		public DetailF2Entity F2;
		public PlayEntity F3;
		public List<F4Entity> F4;
	}

	/**
	 * Holds only the url that F3 carries.
	 */
	public static class PlayEntity implements Serializable {
		public String url;
	}
}
