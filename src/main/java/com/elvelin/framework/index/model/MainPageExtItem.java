/*
 * Adapts one MainPageItemExt2 to AdapterItem as a row with the fixed type code 23, written as a
 * literal.
 */
package com.elvelin.framework.index.model;

import com.elvelin.framework.repository.bean.response.MainPageItemExt2;

public class MainPageExtItem implements AdapterItem {

    public MainPageItemExt2 ext;

    public MainPageExtItem(MainPageItemExt2 ext) {
        this.ext = ext;
    }

    @Override
    public int getType() {
        return 23;
    }

    @Override
    public boolean isRow() {
        return true;
    }
}
