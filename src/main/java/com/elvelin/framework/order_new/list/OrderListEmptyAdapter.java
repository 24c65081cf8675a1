/*
 * Wraps another RecyclerView adapter through EmptyViewAdapter. When the base class binds its empty
 * view, this sets the text to a message saying there are no orders.
 */
package com.elvelin.framework.order_new.list;

import android.support.v7.widget.RecyclerView;

import com.elvelin.framework.common.adapter.EmptyViewAdapter;

public class OrderListEmptyAdapter<T extends RecyclerView.Adapter> extends EmptyViewAdapter<T> {
    public OrderListEmptyAdapter(T adapter) {
        super(adapter);
    }

    @Override
    protected void onBindEmptyViewHolder(RecyclerView.ViewHolder viewHolder) {
        // The cast assumes the base class hands its own EmptyViewHolder to this method.
        EmptyViewHolder emptyViewHolder = (EmptyViewHolder) viewHolder;
        emptyViewHolder.tv.setText("当前没有订单");
    }
}
