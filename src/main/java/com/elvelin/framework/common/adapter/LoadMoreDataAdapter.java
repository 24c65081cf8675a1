package com.elvelin.framework.common.adapter;

import android.support.v7.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public abstract class LoadMoreDataAdapter<T extends RecyclerView.ViewHolder,V> extends RecyclerView.Adapter<T> {
    protected List<V> data;

    /**
     * Appends only the new items when the incoming list begins with every current one in the same
     * order (a next page); otherwise (e.g. re-sorted) replaces everything. Returns whether the
     * adapter now has anything to show from this call.
     */
    public boolean updateData(List<V> data) {
        boolean result = false;
        if (data != null &&
                this.data != null &&
                this.data.size() != 0 &&
                data.size() >= this.data.size() &&
                data.subList(0, this.data.size()).equals(this.data)) {
            ArrayList<V> add = new ArrayList<>(data);
            add.removeAll(this.data);
            if (add.size() > 0) {
                result = true;
            }
            addData(add);
        } else {
            setData(data);
            // this.data already holds the new copy here, so this is false only when the incoming
            // list is null or empty.
            result = !((this.data == null || this.data.size() == 0) && (data == null || data.size() == 0));
        }
        return result;
    }

    public void setData(List<V> data) {
        this.data = new ArrayList<>();
        if (data != null) {
            this.data.addAll(data);
        }
        notifyDataSetChanged();
    }

    public void addData(List<V> data) {
        if (data == null || data.size() == 0) {
            return;
        }
        if (this.data == null) {
            this.data = new ArrayList<>();
        }
        // Read before adding so the inserted range starts at the old end.
        int oldSize = getItemCount();
        this.data.addAll(data);
        notifyItemRangeInserted(oldSize, data.size());
    }
}
