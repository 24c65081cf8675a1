/*
 * Row entry pairing a primary and a secondary MainPageEntity list under the fixed literal type
 * code 22; both lists are stored as given, not copied.
 */
package com.elvelin.framework.index.model;

import com.elvelin.framework.http.response.entity.MainPageEntity;

import java.util.List;

public class MainPageTwinListItem implements AdapterItem {

    public List<MainPageEntity> primaryItems;
    public List<MainPageEntity> secondaryItems;

    public MainPageTwinListItem(List<MainPageEntity> primaryItems, List<MainPageEntity> secondaryItems) {
        this.primaryItems = primaryItems;
        this.secondaryItems = secondaryItems;
    }

    @Override
    public int getType() {
        return 22;
    }

    @Override
    public boolean isRow() {
        return true;
    }
}
