/*
 * Generic contract for a holder that receives one data object to display.
 */
package com.elvelin.framework.main2.view_holder;

public interface UpdatableHolder<T> {
	void setData(T data);
}
