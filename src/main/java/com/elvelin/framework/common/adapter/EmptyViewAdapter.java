/*
 * Wraps another adapter and shows one placeholder row in its place while that adapter has no
 * items. Otherwise every count, type, holder and bind call passes straight through with unchanged
 * positions. The placeholder is recognised only by its view type, so both holder creation and
 * binding hinge on getItemViewType. Subclasses may swap the placeholder's layout, its holder or
 * its bind step.
 */
package com.elvelin.framework.common.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.elvelin.framework.common.RecyclerViewAdapterWrapper;
import com.selberix.b2bapp.R;

public class EmptyViewAdapter<T extends RecyclerView.Adapter> extends RecyclerViewAdapterWrapper<T> {
    public EmptyViewAdapter(T adapter) {
        super(adapter);
    }

    @Override
    protected int getType() {
        // Sits below the load-more footer type and above the header type, so stacked wrappers each
        // recognise only their own rows.
        return Integer.MAX_VALUE - 1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == getType()) {
            return onCreateEmptyViewHolder(LayoutInflater.from(parent.getContext()).inflate(getEmptyViewResId(), parent, false));
        } else {
            return actualAdapter.onCreateViewHolder(parent, viewType);
        }
    }

    @NonNull
    protected RecyclerView.ViewHolder onCreateEmptyViewHolder(View root) {
        return new EmptyViewHolder(root);
    }

    protected int getEmptyViewResId() {
        return R.layout.ui_empty;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (getItemViewType(position) != getType()) {
            actualAdapter.onBindViewHolder(holder, position);
        } else {
            onBindEmptyViewHolder(holder);
        }
    }

    protected void onBindEmptyViewHolder(RecyclerView.ViewHolder holder) {

    }

    @Override
    public int getItemCount() {
        // Example: an inner adapter with 0 items gives 1 row of the placeholder type; one with 4
        // items gives 4 rows typed by the inner adapter.
        return isEmpty() ? 1 :actualAdapter.getItemCount();
    }

    @Override
    public int getItemViewType(int position) {
        return isEmpty() ? getType() : actualAdapter.getItemViewType(position);
    }

    @Override
    protected boolean ownRowsChange(int before, int after) {
        // The placeholder row goes with the first items and comes back with the last one gone.
        return (before == 0) != (after == 0);
    }

    public boolean isEmpty() {
        return actualAdapter.getItemCount() == 0;
    }

    public class EmptyViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.tv)
        public TextView tv;

        public EmptyViewHolder(View itemView) {
            super(itemView);
            // The layout from getEmptyViewResId must contain a TextView with id tv, or binding
            // fails.
            ButterKnife.bind(this, itemView);
        }
    }
}
