/*
 * Response for a prize request: the BaseResponse fields plus Data, which holds the list of prizes
 * as LotteryEntry items.
 */
package com.elvelin.framework.lottery.response;

import com.elvelin.framework.http.BaseResponse;
import com.elvelin.framework.lottery.entry.LotteryEntry;

import java.io.Serializable;
import java.util.List;

public class LotteryDrawEntityResponse extends BaseResponse{

	private static final long serialVersionUID = 1L;

	public LotteryDrawEntity Data;
	
	/**
	 * A non-static inner class, so each instance holds a reference to its enclosing response.
	 */
	public class LotteryDrawEntity implements Serializable{
		private static final long serialVersionUID = -1411755063941442756L;
		
		public List<LotteryEntry> prize;
		
	}
	
}
