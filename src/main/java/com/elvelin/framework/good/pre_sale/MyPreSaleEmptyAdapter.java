/*
 * Wraps another RecyclerView adapter in EmptyViewAdapter and sets the empty-state text to "当前没有预约"
 * whenever that view is bound.
 */
package com.elvelin.framework.good.pre_sale;

import android.support.v7.widget.RecyclerView;

import com.elvelin.framework.common.adapter.EmptyViewAdapter;

public class MyPreSaleEmptyAdapter<T extends RecyclerView.Adapter> extends EmptyViewAdapter<T> {
    public MyPreSaleEmptyAdapter(T actualAdapter) {
        super(actualAdapter);
    }

    @Override
    protected void onBindEmptyViewHolder(RecyclerView.ViewHolder holder) {
        ((EmptyViewHolder) holder).tv.setText("当前没有预约");
    }
}
