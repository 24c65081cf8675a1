/*
 * Adapts one StoreDetailEntity to AdapterItem as a row of type TYPE_STORE_DETAIL, holding the
 * entity by reference in a public field.
 */
package com.elvelin.framework.index.model;

import com.elvelin.framework.store.v2.response.entity.StoreDetailEntity;

public class StoreDetailItem implements AdapterItem {
    public StoreDetailEntity detail;

    public StoreDetailItem(StoreDetailEntity detail) {
        this.detail = detail;
    }

    @Override
    public int getType() {
        return AdapterItemType.TYPE_STORE_DETAIL;
    }

    @Override
    public boolean isRow() {
        return true;
    }
}
