/*
 * Adapts a MainPagePart2 to AdapterItem as a row of type TYPE_MAIN_PART_BLOCK; MainPartItem wraps
 * the same part type under TYPE_MAIN_PART.
 */
package com.elvelin.framework.index.model;

import com.elvelin.framework.repository.bean.response.MainPagePart2;

public class MainPartBlockItem implements AdapterItem {
    public MainPagePart2 part;

    public MainPartBlockItem(MainPagePart2 part) {
        this.part = part;
    }

    @Override
    public int getType() {
        return AdapterItemType.TYPE_MAIN_PART_BLOCK;
    }

    @Override
    public boolean isRow() {
        return true;
    }
}
