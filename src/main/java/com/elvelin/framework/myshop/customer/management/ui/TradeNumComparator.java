package com.elvelin.framework.myshop.customer.management.ui;

import com.elvelin.framework.myshop.entity.CustomerManagerEntity;
import com.elvelin.framework.util.SafeParser;

import java.util.Comparator;

public class TradeNumComparator implements Comparator {

	@Override
	public int compare(Object object1, Object object2) {
		// Both arguments must be CustomerManagerEntity instances, or the cast throws
		// ClassCastException.
		return compareByTradeNum((CustomerManagerEntity) object1,
				(CustomerManagerEntity) object2);
	}

	/**
	 * Orders customers by their number of orders, most first; null or empty counts are 0.
	 */
	public int compareByTradeNum(CustomerManagerEntity p1, CustomerManagerEntity p2) {
		int p1Count = 0, p2Count = 0;
		if (p1.getOrder_count() != null && !"".equals(p1.getOrder_count())) {
			p1Count = SafeParser.parseIntOrZero(p1.getOrder_count());
		}
		if (p2.getOrder_count() != null && !"".equals(p2.getOrder_count())) {
			p2Count = SafeParser.parseIntOrZero(p2.getOrder_count());
		}
		if (p1Count > p2Count) {
			return -1;
		} else if (p1Count < p2Count) {
			return 1;
		} else {
			return 0;
		}
	}
}
