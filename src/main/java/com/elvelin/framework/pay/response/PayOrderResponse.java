/*
 * Reply wrapper whose Data pairs the order head with the list of ordered products; both levels are
 * Serializable, so the reply can travel in an Intent.
 */
package com.elvelin.framework.pay.response;

import com.elvelin.framework.http.BaseResponse;
import com.elvelin.framework.pay.entity.OrderHead;
import com.elvelin.framework.pay.entity.ProductEntity;

import java.io.Serializable;
import java.util.List;

/**
 * 付款结果页的订单信息
 */
public class PayOrderResponse extends BaseResponse implements Serializable {
    public Data Data;

    public static class Data implements Serializable {
        public OrderHead order_head;
        public List<ProductEntity> products;
    }
}
