/*
 * Pairs an int id with a display label.
 */
package com.elvelin.framework.good.detail_v3.data;

public class IdLabel {
    public int id;
    public String label;

    public IdLabel(int id, String label) {
        this.id = id;
        this.label = label;
    }
}
