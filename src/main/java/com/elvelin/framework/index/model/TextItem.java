/*
 * Row entry carrying a single text string, reported with the fixed type code 101.
 */
package com.elvelin.framework.index.model;

public class TextItem implements AdapterItem {
    public String text;

    public TextItem(String text) {
        this.text = text;
    }

    @Override
    public int getType() {
        return 101;
    }

    @Override
    public boolean isRow() {
        return true;
    }
}
