/*
 * Wraps another adapter, puts one header row at position 0 and shifts each wrapped row down by
 * one. Type lookup and binding subtract that one before delegating, while holder creation goes by
 * view type alone. Subclasses must name the header layout and may replace the holder or fill it in
 * onBindHeaderViewHolder.
 */
package com.elvelin.framework.common.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;

import com.elvelin.framework.common.RecyclerViewAdapterWrapper;

public abstract class HeaderViewAdapter<T extends RecyclerView.Adapter> extends RecyclerViewAdapterWrapper<T> {
    public HeaderViewAdapter(T adapter) {
        super(adapter);
    }

    @Override
    protected int getType() {
        // Kept apart from the footer and placeholder types so that nested wrappers don't claim
        // each other's rows.
        return Integer.MAX_VALUE - 2;
    }

    @Override
    protected int getOffset() {
        // The header row, so the wrapped adapter's change notices move down by one as well.
        return 1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == getType()) {
            return HeaderViewHolder(LayoutInflater.from(parent.getContext()).inflate(getHeaderViewResId(), parent, false));
        } else {
            return actualAdapter.onCreateViewHolder(parent, viewType);
        }
    }

    @NonNull
    protected RecyclerView.ViewHolder HeaderViewHolder(View root) {
        return new HeaderViewHolder(root);
    }

    protected abstract int getHeaderViewResId();

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (getItemViewType(position) != getType()) {
            // Example: list position 3 binds the wrapped adapter's item 2.
            actualAdapter.onBindViewHolder(holder, position - 1);
        } else {
            onBindHeaderViewHolder(holder);
        }
    }

    protected void onBindHeaderViewHolder(RecyclerView.ViewHolder holder) {

    }

    @Override
    public int getItemCount() {
        // The header is counted even when the wrapped adapter is empty, so the list is never
        // shorter than one row.
        return 1 + actualAdapter.getItemCount();
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return getType();
        } else {
            return actualAdapter.getItemViewType(position - 1);
        }
    }

    public class HeaderViewHolder extends RecyclerView.ViewHolder {
        public HeaderViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
