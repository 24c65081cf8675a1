/*
 * Row entry of type TYPE_MAIN_PAGE_GRID holding MainPageEntity items, a scroll ratio and a title
 * flag.
 */
package com.elvelin.framework.index.model;

import com.elvelin.framework.http.response.entity.MainPageEntity;

import java.util.List;

public class MainPageGridItem implements AdapterItem {

    public List<MainPageEntity> items;
    public float scrollRatio;
    public boolean showTitle;

    /**
     * Defaults to scrollRatio 0 and showTitle true, unlike MainPageListItem, whose one-argument
     * form leaves the title off.
     */
    public MainPageGridItem(List<MainPageEntity> items) {
        this(items, 0, true);
    }

    /**
     * Supplying a ratio through this form always turns the title off.
     */
    public MainPageGridItem(List<MainPageEntity> items, float scrollRatio) {
        this(items, scrollRatio, false);
    }

    public MainPageGridItem(List<MainPageEntity> items, float scrollRatio, boolean showTitle) {
        this.items = items;
        this.scrollRatio = scrollRatio;
        this.showTitle = showTitle;
    }

    @Override
    public int getType() {
        return AdapterItemType.TYPE_MAIN_PAGE_GRID;
    }

    @Override
    public boolean isRow() {
        return true;
    }
}
