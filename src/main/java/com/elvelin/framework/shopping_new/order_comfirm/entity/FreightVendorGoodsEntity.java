/*
 * Serializable per-merchant summary: the merchant id, the order amount as text, and the ids of its
 * goods.
 */
package com.elvelin.framework.shopping_new.order_comfirm.entity;

import java.io.Serializable;
import java.util.List;

public class FreightVendorGoodsEntity implements Serializable {
    /** 商家ID */
    public String vendorId;
    /** 商家订单总金额 */
    public String orderAmount;
    /** 该商家所有商品的ID */
    public List<String> goodIds;
}
