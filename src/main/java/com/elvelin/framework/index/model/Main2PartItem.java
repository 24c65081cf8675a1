/*
 * Adapts one Main2PagePart2 section to AdapterItem as a row; the part is held by reference in a
 * public field.
 */
package com.elvelin.framework.index.model;

import com.elvelin.framework.repository.bean.response.Main2PagePart2;

public class Main2PartItem implements AdapterItem {
    public Main2PagePart2 part;

    public Main2PartItem(Main2PagePart2 part) {
        this.part = part;
    }

    @Override
    public int getType() {
        return AdapterItemType.TYPE_MAIN2_PART;
    }

    @Override
    public boolean isRow() {
        return true;
    }
}
