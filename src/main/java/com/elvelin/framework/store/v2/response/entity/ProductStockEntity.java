/*
 * Serializable stock row with a numeric Id, a double Price, an integer Stock count and a
 * StockState string.
 */
package com.elvelin.framework.store.v2.response.entity;

import java.io.Serializable;

public class ProductStockEntity implements Serializable {
	public long Id;
	public double Price;
	public int Stock;
	public String StockState;
}
