/*
 * Serializable record that links a numeric goodsid to its list of ProductStockEntity rows.
 */
package com.elvelin.framework.store.v2.response.entity;

import java.io.Serializable;
import java.util.List;

public class GoodsStockEntity implements Serializable {
	public long goodsid;
	public List<ProductStockEntity> productStock;
}
