/*
 * Pairs a numeric status code with the text shown for it.
 */
package com.elvelin.framework.order_new.list;

class OrderStatusLabel {
    public int code;
    public String text;

    public OrderStatusLabel(int code, String text) {
        this.code = code;
        this.text = text;
    }
}
