package com.elvelin.framework.common;

import android.support.v7.widget.RecyclerView;

/**
 * Base for adapters that wrap another one. Change notices are forwarded with their positions
 * shifted by getOffset(), the rows this adapter shows before the wrapped adapter's first row.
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
                notifyItemRangeInserted(positionStart + getOffset(),itemCount);
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                notifyItemRangeRemoved(positionStart + getOffset(),itemCount);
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
     * Subclasses must supply this. It is not called in this class.
     */
    protected abstract int getType();
}
