/*
 * Serializable pair of a payment type code and an order number.
 */
package com.elvelin.framework.pay.offline;

import java.io.Serializable;

public class PayParam implements Serializable {
    public int pay_type;
    public String order_no;
}
