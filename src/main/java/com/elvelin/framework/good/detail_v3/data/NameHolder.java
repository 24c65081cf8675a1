/*
 * Wraps a single text value in a mutable public field.
 */
package com.elvelin.framework.good.detail_v3.data;

public class NameHolder {
    public String text;

    public NameHolder(String text) {
        this.text = text;
    }
}
