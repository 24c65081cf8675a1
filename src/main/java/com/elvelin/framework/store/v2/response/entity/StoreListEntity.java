/*
 * Serializable store list payload that pairs per-goods stock entries with the store rows, which
 * are held in SotreList.
 */
package com.elvelin.framework.store.v2.response.entity;

import java.io.Serializable;
import java.util.List;

public class StoreListEntity implements Serializable {
	public List<GoodsStockEntity> goodsStock;
	public List<StoreEntity> SotreList;
}
