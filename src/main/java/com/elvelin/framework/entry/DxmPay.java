/*
 * Serializable holder for order_no, a double real_amount and an int pay_type, with no behavior.
 */
package com.elvelin.framework.entry;

import java.io.Serializable;

public class DxmPay implements Serializable {
    public String order_no;
    public double real_amount;
    public int pay_type;
}
