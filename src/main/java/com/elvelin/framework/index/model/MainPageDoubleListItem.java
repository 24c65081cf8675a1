/*
 * Carries two MainPageEntity lists, top and bottom, as a single row of type
 * TYPE_MAIN_PAGE_DOUBLE_LIST; the lists are stored as given, so later changes by the caller show
 * through.
 */
package com.elvelin.framework.index.model;

import com.elvelin.framework.http.response.entity.MainPageEntity;

import java.util.List;

public class MainPageDoubleListItem implements AdapterItem {

    public List<MainPageEntity> topItems;
    public List<MainPageEntity> bottomItems;

    public MainPageDoubleListItem(List<MainPageEntity> topItems, List<MainPageEntity> bottomItems) {
        this.topItems = topItems;
        this.bottomItems = bottomItems;
    }

    @Override
    public int getType() {
        return AdapterItemType.TYPE_MAIN_PAGE_DOUBLE_LIST;
    }

    @Override
    public boolean isRow() {
        return true;
    }
}
