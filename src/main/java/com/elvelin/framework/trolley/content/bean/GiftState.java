/*
 * Serializable pair of a product id and a double amount, both set by the constructor and visible
 * only within this package.
 */
package com.elvelin.framework.trolley.content.bean;

import java.io.Serializable;

public class GiftState implements Serializable {
    long productId;
    double meetAmount;

    public GiftState(long productId,  double meetAmount) {
        this.productId = productId;
        this.meetAmount = meetAmount;
    }
}
