/*
 * Response whose Data is the list of winner rows, each pairing a user name with a prize name.
 */
package com.elvelin.framework.lottery.response;

import com.elvelin.framework.http.BaseResponse;
import com.elvelin.framework.lottery.entry.LotteryListEntry;

import java.util.List;

public class LotteryDrawListEntityResponse extends BaseResponse{

	private static final long serialVersionUID = 1L;
	
	public List<LotteryListEntry> Data;
	
}
