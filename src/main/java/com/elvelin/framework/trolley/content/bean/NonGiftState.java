/*
 * Extends CartNum with a public checked flag; the two-argument constructor leaves it at Java's
 * default of false.
 */
package com.elvelin.framework.trolley.content.bean;

import java.io.Serializable;

public class NonGiftState extends CartNum implements Serializable {
    public boolean checked;

    public NonGiftState(long id, int num) {
        super(id, num);
    }

    public NonGiftState(long id, int num, boolean checked) {
        super(id, num);
        this.checked = checked;
    }
}
