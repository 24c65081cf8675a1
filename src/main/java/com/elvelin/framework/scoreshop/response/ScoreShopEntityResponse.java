/*
 * Extends BaseResponse with a public Data list of ScoreShopGoodsEntry, the same element type as
 * ScoreShopGoodsEntityResponse.
 */
package com.elvelin.framework.scoreshop.response;

import com.elvelin.framework.http.BaseResponse;
import com.elvelin.framework.scoreshop.entry.ScoreShopGoodsEntry;

import java.util.List;

public class ScoreShopEntityResponse extends BaseResponse{

	private static final long serialVersionUID = -1521365759050391075L;
	public List<ScoreShopGoodsEntry> Data;
}
