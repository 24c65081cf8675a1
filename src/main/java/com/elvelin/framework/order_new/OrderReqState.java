/*
 * String codes from "0" to "5" for order-list filters, where ALL is "0" and CLOSED_CANCLED is "5".
 */
package com.elvelin.framework.order_new;

public interface OrderReqState {
    String ALL = "0";

    String TO_PAY = "1";
    String TO_DELIVERY="2";
    String TO_RECERIVE="3";
    String COMPLETE="4";
    String CLOSED_CANCLED = "5";

}
