package com.elvelin.framework.order_new.cashier_v5;

import com.elvelin.framework.activity.entity.Topic;
import com.elvelin.framework.order_new.list.OrderInfo;
import com.elvelin.framework.trolley_new.BrandProducts;

import java.io.Serializable;
import java.util.List;

/**
 * What the cashier pays: the order (type, id, number, pay order id) and the amount still to pay.
 * topic and brandsProducts come along from the order confirm screen.
 */
public class PayParam implements Serializable {

    private static final long serialVersionUID = 1L;

    public int orderType;
    public String orderId;
    public String orderNO;
    public String payOrderId;
    public boolean isrms;
    public Topic topic;
    public List<BrandProducts> brandsProducts;
    private double toPayAmount;
    /**
     * Already paid; above zero together with toPayAmount means the pay continues a partly paid
     * order.
     */
    private double payoffAmount;

    public PayParam(int orderType, String orderId, String orderNO, String payOrderId, double toPayAmount, boolean isrms) {
        this(orderType, orderId, orderNO, payOrderId, toPayAmount, isrms, null);
    }

    public PayParam(int orderType, String orderId, String orderNO, String payOrderId, double toPayAmount, boolean isrms, Topic topic) {
        this(orderType, orderId, orderNO, payOrderId, toPayAmount, isrms, topic, null);
    }

    public PayParam(int orderType, String orderId, String orderNO, String payOrderId, double toPayAmount, boolean isrms, Topic topic, List<BrandProducts> brandsProducts) {
        this.orderType = orderType;
        this.orderId = orderId;
        this.orderNO = orderNO;
        this.payOrderId = payOrderId;
        this.toPayAmount = toPayAmount;
        this.isrms = isrms;
        this.topic = topic;
        this.brandsProducts = brandsProducts;
    }

    /**
     * Pays what is left of a listed order.
     */
    public PayParam(OrderInfo order) {
        this(order.type, order.orderId, order.orderNo, order.zpayOrderId, order.paymentAmount, order.isRms);
        this.payoffAmount = order.payoffAmount;
    }

    public double getToPayAmount() {
        return toPayAmount;
    }

    /**
     * 继续支付: part of the order is paid already.
     */
    public boolean continePay() {
        return toPayAmount > 0 && payoffAmount > 0;
    }
}
