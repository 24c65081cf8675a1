/*
 * Row entry of type TYPE_MAIN_PAGE_LIST holding MainPageEntity items, a scroll ratio and a title
 * flag.
 */
package com.elvelin.framework.index.model;

import com.elvelin.framework.http.response.entity.MainPageEntity;

import java.util.List;

public class MainPageListItem implements AdapterItem {

    public List<MainPageEntity> items;
    public float scrollRatio;
    public boolean showTitle;

    /**
     * Defaults to ratio 0 with no title; both shorter constructors set showTitle false, so only
     * the three-argument form can turn it on.
     */
    public MainPageListItem(List<MainPageEntity> items) {
        this(items, 0, false);
    }

    public MainPageListItem(List<MainPageEntity> items, float scrollRatio) {
        this(items, scrollRatio, false);
    }

    public MainPageListItem(List<MainPageEntity> items, float scrollRatio, boolean showTitle) {
        this.items = items;
        this.scrollRatio = scrollRatio;
        this.showTitle = showTitle;
    }

    @Override
    public int getType() {
        return AdapterItemType.TYPE_MAIN_PAGE_LIST;
    }

    @Override
    public boolean isRow() {
        return true;
    }
}
