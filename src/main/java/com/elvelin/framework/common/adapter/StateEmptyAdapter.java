/*
 * Extends the placeholder wrapper with a state value that a subclass's placeholder binding can
 * show. It offers three setters that differ in how much of the list they refresh.
 */
package com.elvelin.framework.common.adapter;

import android.support.v7.util.DiffUtil;
import android.support.v7.widget.RecyclerView;

public class StateEmptyAdapter<T extends RecyclerView.Adapter, V> extends EmptyViewAdapter<T> {
    protected V state;

    public StateEmptyAdapter(T adapter, V state) {
        super(adapter);
        this.state = state;
    }

    public void setState(V state) {
        // Compares references, not equals. It refreshes only while the placeholder is showing,
        // since no other row reads state here.
        if (this.state != state) {
            this.state = state;
            if (isEmpty())
                notifyDataSetChanged();
        }
    }

    public void setState1(V state) {
        V oldState = this.state;
        this.state = state;
        // Row count and positions stay fixed, so the diff can only report a content change. That
        // happens only for the placeholder row, and only when the old and new states differ by
        // equals.
        DiffUtil.calculateDiff(new DiffUtil.Callback() {
            @Override
            public int getOldListSize() {
                return StateEmptyAdapter.super.getItemCount();
            }

            @Override
            public int getNewListSize() {
                return StateEmptyAdapter.super.getItemCount();
            }

            @Override
            public boolean areItemsTheSame(int i, int i1) {
                return i == i1;
            }

            @Override
            public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
                if (getItemViewType(oldItemPosition) != StateEmptyAdapter.super.getType()) {
                    return true;
                }
                return oldState.equals(state);
            }
        }).dispatchUpdatesTo(this);
    }

    public void setState2(V state)
    {
        if(this.state!=state)
        {
            this.state=state;
            notifyDataSetChanged();
        }
    }
}
