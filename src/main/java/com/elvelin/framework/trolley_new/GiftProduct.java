/*
 * A gift attached to a Product's gifts list, made up of the gift item, its numeric gift id and a
 * quantity.
 */
package com.elvelin.framework.trolley_new;

import java.io.Serializable;

public class GiftProduct implements Serializable {
    public Product product;
    public long giftId;
    public int count;

    public GiftProduct(Product product,
                       long giftId,
                       int count) {
        this.product = product;
        this.giftId = giftId;
        this.count = count;
    }
}
