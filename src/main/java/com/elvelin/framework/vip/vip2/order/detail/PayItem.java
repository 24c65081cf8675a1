/*
 * A named money amount, shown as one row of a payment list.
 */
package com.elvelin.framework.vip.vip2.order.detail;

public interface PayItem {
	
	String getName();
	
	double getValue();
	
}
