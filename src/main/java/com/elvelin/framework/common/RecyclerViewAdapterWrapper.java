package com.elvelin.framework.common;

import android.support.v7.widget.RecyclerView;

/**
 * Base for adapters that wrap another one. Change notices are forwarded with their positions
 * shifted by getOffset(), the rows this adapter shows before the wrapped adapter's first row; an
 * insert or remove that makes this adapter's own rows come or go (ownRowsChange) is forwarded as a
 * whole change.
 */
public abstract class RecyclerViewAdapterWrapper<T extends RecyclerView.Adapter> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    protected T actualAdapter;

    public T getActualAdapter() {
        return actualAdapter;
    }

    public RecyclerViewAdapterWrapper(final T actualAdapter){
        this.actualAdapter = actualAdapter;
        actualAdapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount) {
                notifyItemRangeChanged(positionStart + getOffset(),itemCount);
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount, Object payload) {
                notifyItemRangeChanged(positionStart + getOffset(),itemCount,payload);
            }

            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                int count = actualAdapter.getItemCount();
                if (ownRowsChange(count - itemCount, count)) notifyDataSetChanged();
                else notifyItemRangeInserted(positionStart + getOffset(),itemCount);
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                int count = actualAdapter.getItemCount();
                if (ownRowsChange(count + itemCount, count)) notifyDataSetChanged();
                else notifyItemRangeRemoved(positionStart + getOffset(),itemCount);
            }

            @Override
            public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
                notifyItemMoved(fromPosition + getOffset(),toPosition + getOffset());
            }
        });
    }

    @Override
    public void setHasStableIds(boolean stableIds) {
        // The setting goes to the wrapped adapter. This adapter's own stable-id flag is left
        // unchanged.
        actualAdapter.setHasStableIds(stableIds);
    }

    /**
     * Rows this adapter shows before the wrapped adapter's first row; none unless a subclass says.
     */
    protected int getOffset() {
        return 0;
    }

    /**
     * Whether this adapter's own rows come or go when the wrapped count goes from before to after;
     * a wrapped insert or remove is then forwarded as a whole change. None unless a subclass says.
     */
    protected boolean ownRowsChange(int before, int after) {
        return false;
    }

    /**
     * Subclasses must supply this. It is not called in this class.
     */
    protected abstract int getType();
}
