/*
 * Extends BaseResponse with a Data object that wraps a list of ScoreShopEntry rows in
 * integralList, rather than holding the list directly.
 */
package com.elvelin.framework.scoreshop.response;

import com.elvelin.framework.http.BaseResponse;
import com.elvelin.framework.scoreshop.entry.ScoreShopEntry;

import java.io.Serializable;
import java.util.List;

public class ScoreShopListEntityResponse extends BaseResponse {

	private static final long serialVersionUID = -1498645472986435575L;
	public ScoreShopScoreEntry Data;
	
	/**
	 * A non-static inner class, so each instance needs an enclosing response to create it, for
	 * example response.new ScoreShopScoreEntry().
	 */
	public class ScoreShopScoreEntry implements Serializable{
		private static final long serialVersionUID = 4250647905550776095L;
		public List<ScoreShopEntry> integralList;
	}
}
