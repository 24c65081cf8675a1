/*
 * Serializable holder that pairs an id with a count; both fields are public and can be changed
 * after construction.
 */
package com.elvelin.framework.trolley.content.bean;

import java.io.Serializable;

public class CartNum implements Serializable {
    public long id;
    public int num;

    public CartNum(long id, int num) {
        this.id = id;
        this.num = num;
    }
}
