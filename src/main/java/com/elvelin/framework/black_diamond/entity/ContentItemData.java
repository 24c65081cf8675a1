/*
 * One name-value row of the bill detail list. getType tells the list what kind of row it is. The
 * click listener stays null unless the three-argument constructor is used, and in that case the
 * row does not react to taps.
 */
package com.elvelin.framework.black_diamond.entity;

import android.view.View;

import java.io.Serializable;

/**
 * 名字和值一行；带点击监听时该行可点。
 */
public class ContentItemData implements BillContentDetailItemData, Serializable {
    public String name;
    public String value;
    public View.OnClickListener clickListener;

    public ContentItemData(String name, String value) {
        this.name = name;
        this.value = value;
    }

    public ContentItemData(String name, String value, View.OnClickListener clickListener) {
        this.name = name;
        this.value = value;
        this.clickListener = clickListener;
    }

    /**
     * Type 2 marks a plain content row (BillContentDetailAdapter.TYPE_CONTENT).
     */
    @Override
    public int getType() {
        return 2;
    }
}
