/*
 * Serializable holder of a single boolean success flag, which stays false unless it is set.
 */
package com.elvelin.framework.store.v2.response.entity;

import java.io.Serializable;

public class SetCurrentShopEntity implements Serializable {
	public boolean success;
}
