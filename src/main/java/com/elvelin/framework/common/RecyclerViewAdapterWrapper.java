package com.elvelin.framework.common;

import android.support.v7.widget.RecyclerView;

/**
 * Base for adapters that wrap another one. Change notices are forwarded with the same positions,
 * so this adapter's positions must match the wrapped adapter's.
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
                notifyItemRangeChanged(positionStart,itemCount);
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount, Object payload) {
                notifyItemRangeChanged(positionStart,itemCount,payload);
            }

            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                notifyItemRangeInserted(positionStart,itemCount);
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                notifyItemRangeRemoved(positionStart,itemCount);
            }

            @Override
            public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
                notifyItemMoved(fromPosition,toPosition);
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
     * Subclasses must supply this. It is not called in this class.
     */
    protected abstract int getType();
}
