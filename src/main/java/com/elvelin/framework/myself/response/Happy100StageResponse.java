/*
 * Response whose Data holds a message, a minimum amount and a list of installment stages.
 * checkTerm flags the stages that match a chosen stage number, and getInterestFreeStages filters
 * the list.
 */
package com.elvelin.framework.myself.response;

import com.elvelin.framework.http.BaseResponse;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Happy100StageResponse extends BaseResponse implements Serializable {
	private static final long serialVersionUID = 1L;

	public Data Data;

	/**
	 * Sets checked to true where stage equals the value and false elsewhere. For stages 3, 6 and
	 * 12 with value 6, only the 6 entry stays checked. A null Data or stages list changes nothing.
	 */
	public void checkTerm(int stage_value) {
		if (Data != null && Data.stages != null) {
			for (int i = 0; i < Data.stages.size(); i++) {
				Happy100Stage s = Data.stages.get(i);
				s.checked = s.stage == stage_value;
			}
		}
	}

	public static class Data implements Serializable {
		public String msg;
		public double minAmount;
		public List<Happy100Stage> stages;

		/**
		 * Returns null, not an empty list, when stages is null. Otherwise it returns a new list of
		 * the interest-free entries in their original order.
		 */
		public List<Happy100Stage> getInterestFreeStages() {
			List<Happy100Stage> result;
			if (stages != null) {
				result = new ArrayList<>(stages.size());
			} else {
				return null;
			}
			for (Happy100Stage stage : stages) {
				if (stage.interestFree) {
					result.add(stage);
				}
			}
			return result;
		}
	}

	public static class Happy100Stage implements Serializable {
		public int stage;
		public double amountPerTerm;
		public boolean interestFree;
		public boolean checked;

		public Happy100Stage(int stage, double amountPerTerm, boolean interestFree) {
			this.stage = stage;
			this.amountPerTerm = amountPerTerm;
			this.interestFree = interestFree;
		}
	}
}
