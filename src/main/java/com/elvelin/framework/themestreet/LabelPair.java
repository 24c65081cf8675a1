/*
 * Plain mutable holder pairing a text label with an integer count.
 */
package com.elvelin.framework.themestreet;

public class LabelPair {
    public String label;
    public int count;

    public LabelPair(String label, int count) {
        this.label = label;
        this.count = count;
    }
}
