/*
 * Wraps another adapter in EmptyViewAdapter so that an empty list shows a placeholder with a
 * no-red-bag message. The placeholder view is forced to a height of 300dp before the base class
 * creates its holder.
 */
package com.elvelin.framework.red_bag;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.elvelin.framework.common.adapter.EmptyViewAdapter;
import com.elvelin.framework.util.AppUtils2;

public class RedBagEmptyAdapter<T extends RecyclerView.Adapter> extends EmptyViewAdapter<T> {

    public RedBagEmptyAdapter(T adapter) {
        super(adapter);
    }

    @NonNull
    @Override
    protected RecyclerView.ViewHolder onCreateEmptyViewHolder(View view) {
        // Overrides whatever height the empty view's layout gives it, converting 300dp to pixels
        // for this device.
        ViewGroup.LayoutParams l = view.getLayoutParams();
        l.height = AppUtils2.dpToPx(view.getContext(), 300);
        view.setLayoutParams(l);
        return super.onCreateEmptyViewHolder(view);
    }

    @Override
    protected void onBindEmptyViewHolder(RecyclerView.ViewHolder holder) {
        ((EmptyViewHolder) holder).tv.setText("当前没有红包");
    }
}
