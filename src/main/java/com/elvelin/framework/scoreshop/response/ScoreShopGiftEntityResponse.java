/*
 * Extends BaseResponse with a public Data list of MyGiftEntry items, which stays null until
 * assigned.
 */
package com.elvelin.framework.scoreshop.response;

import com.elvelin.framework.http.BaseResponse;
import com.elvelin.framework.scoreshop.entry.MyGiftEntry;

import java.util.List;

public class ScoreShopGiftEntityResponse extends BaseResponse  {

	private static final long serialVersionUID = -1521365759050391075L;
	public List<MyGiftEntry> Data;
}
