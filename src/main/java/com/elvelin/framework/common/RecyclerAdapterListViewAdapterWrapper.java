/*
 * Presents a RecyclerView.Adapter as a BaseAdapter for list-style widgets, reusing the wrapped
 * adapter's view holders and binding. Rows are counted by the wrapped adapter, and each holder is
 * stored in its item view's tag, so a recycled view brings its holder back. BaseAdapter has only a
 * whole-list notice, so every change the wrapped adapter reports becomes notifyDataSetChanged and
 * its positions and counts are dropped.
 */
package com.elvelin.framework.common;

import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

public class RecyclerAdapterListViewAdapterWrapper<T extends RecyclerView.Adapter> extends BaseAdapter {
    T adapter;
    public RecyclerAdapterListViewAdapterWrapper(T adapter){
        this.adapter = adapter;
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount) {
                notifyDataSetChanged();
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount, @Nullable Object payload) {
                notifyDataSetChanged();
            }

            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                notifyDataSetChanged();
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                notifyDataSetChanged();
            }

            @Override
            public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
                notifyDataSetChanged();
            }
        });
    }

    public T getAdapter() {
        return adapter;
    }

    @Override
    public int getCount() {
        return adapter.getItemCount();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        // Ids are just positions, so they do not follow a row across inserts or removals.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v;
        RecyclerView.ViewHolder holder;
        if(convertView == null){
            // getItemViewType is BaseAdapter's, which returns 0 unless a subclass overrides it, so
            // the wrapped adapter is asked for that type.
            holder = adapter.onCreateViewHolder(parent,getItemViewType(position));
            v = holder.itemView;
            v.setTag(holder);
        }else {
            // Relies on every convertView having been created here, with its holder in the tag.
            holder = (RecyclerView.ViewHolder) convertView.getTag();
            v = convertView;
        }
        // Binding runs for new and recycled views alike.
        adapter.onBindViewHolder(holder,position);
        return v;
    }
}
