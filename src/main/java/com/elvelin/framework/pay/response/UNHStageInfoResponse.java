/*
 * Holds the instalment stage options and rewrites their checked flags. Each check method visits
 * every entry, so earlier selections never survive a call.
 */
package com.elvelin.framework.pay.response;

import com.elvelin.framework.http.BaseResponse;
import com.elvelin.framework.pay.entity.YNHStageInfo;

import java.io.Serializable;
import java.util.List;

public class UNHStageInfoResponse extends BaseResponse implements Serializable {

	public List<YNHStageInfo> Data;

	/**
	 * 只有一期时选中该期，否则都不选
	 **/
	public void checkDefault() {
		// An empty or absent list is left as is; one entry gets selected; two or more are all
		// cleared.
		if (Data == null || Data.size() == 0) {
			return;
		}
		if (Data.size() == 1) {
			this.checkFirst();
		} else {
			this.checkNone();
		}
	}

	public void checkFirst() {
		if (Data == null) {
			return;
		}
		for (int n = 0; n < Data.size(); n++) {
			Data.get(n).checked = (n == 0) ? true : false;
		}
	}

	public void checkNone() {
		if (Data == null) {
			return;
		}
		for (int n = 0; n < Data.size(); n++) {
			Data.get(n).checked = false;
		}
	}

	/**
	 * Checks every entry whose term equals the argument, so duplicate terms end up checked
	 * together. A term that is absent clears all entries.
	 */
	public void checkTerm(int term) {
		if (Data == null) {
			return;
		}
		for (int n = 0; n < Data.size(); n++) {
			YNHStageInfo stageInfo = Data.get(n);
			stageInfo.checked = stageInfo.getTerm() == term ? true : false;
		}
	}

	/**
	 * Lets a caller tell in advance whether checkTerm would select anything or only clear the
	 * list.
	 */
	public boolean hasTerm(int term) {
		if (Data == null) {
			return false;
		}
		for (int n = 0; n < Data.size(); n++) {
			if (Data.get(n).getTerm() == term) {
				return true;
			}
		}
		return false;
	}
}
