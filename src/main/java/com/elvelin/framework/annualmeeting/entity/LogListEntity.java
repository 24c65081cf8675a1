/*
 * Serializable name-and-amount pair, the element type of LogEntity's log_list.
 */
package com.elvelin.framework.annualmeeting.entity;

import java.io.Serializable;

public class LogListEntity implements Serializable {
    public String name;
    public double amount;
}
