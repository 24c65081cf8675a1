/*
 * Sorts customer records by accumulated order amount, largest first. compare casts both raw
 * arguments to CustomerManagerEntity and hands them to compareByOrderAmount, which turns each
 * amount string into a double before comparing.
 */
package com.elvelin.framework.myshop.customer.management.ui;

import com.elvelin.framework.myshop.entity.CustomerManagerEntity;
import com.elvelin.framework.util.DoubleParser;

import java.util.Comparator;

public class OrderAmountComparator implements Comparator {

	@Override
	public int compare(Object object1, Object object2) {// 实现接口中的方法
		return compareByOrderAmount((CustomerManagerEntity) object1,
				(CustomerManagerEntity) object2);

	}

	public int compareByOrderAmount(CustomerManagerEntity p1,
			CustomerManagerEntity p2) {
		double  p1Amount = 0, p2Amount = 0;
		// A null or empty amount stays 0, so such customers sort with zero-amount ones.
		if (p1.getOrder_amount() != null && !"".equals(p1.getOrder_amount())) {

			p1Amount = DoubleParser.parseDoubleSafe(p1
					.getOrder_amount());
		}
		if (p2.getOrder_amount() != null && !"".equals(p2.getOrder_amount())) {

			p2Amount = DoubleParser.parseDoubleSafe(p2
					.getOrder_amount());
		}

		// The signs are reversed to give descending order: 120.5 against 80 returns -1, so 120.5
		// comes first.
		if (p1Amount > p2Amount) {
			return -1;
		} else if (p1Amount < p2Amount) {
			return 1;
		} else {
			return 0;
		}
	}
}
