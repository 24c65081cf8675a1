/*
 * Same MainPagePart2 wrapper as MainPartBlockItem, told apart from it only by the code getType
 * returns.
 */
package com.elvelin.framework.index.model;

import com.elvelin.framework.repository.bean.response.MainPagePart2;

public class MainPartItem implements AdapterItem {

    public MainPagePart2 part;

    public MainPartItem(MainPagePart2 part) {
        this.part = part;
    }

    @Override
    public int getType() {
        return AdapterItemType.TYPE_MAIN_PART;
    }

    @Override
    public boolean isRow() {
        return true;
    }
}
