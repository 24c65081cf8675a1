/*
 * Extends BaseResponse and adds a public Data list of ScoreShopButtonEntry items, which stays null
 * until assigned.
 */
package com.elvelin.framework.scoreshop.response;

import com.elvelin.framework.http.BaseResponse;
import com.elvelin.framework.scoreshop.entry.ScoreShopButtonEntry;

import java.util.List;

public class ScoreShopButtonEntityResponse extends BaseResponse {

	private static final long serialVersionUID = -1521365759050391075L;
	public List<ScoreShopButtonEntry> Data;
	
}
