/*
 * Wraps a child adapter in EmptyViewAdapter and fills the empty-state row with a fixed no-results
 * text and a placeholder image.
 */
package com.elvelin.framework.good.list;

import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;

import com.elvelin.framework.common.adapter.EmptyViewAdapter;
import com.selberix.b2bapp.R;

public class GoodsListEmptyAdapter<T extends RecyclerView.Adapter> extends EmptyViewAdapter<T> {

    public GoodsListEmptyAdapter(T childAdapter) {
        super(childAdapter);
    }

    @Override
    protected void onBindEmptyViewHolder(RecyclerView.ViewHolder holder) {
        // The cast relies on the base class creating an EmptyViewHolder for the empty row.
        EmptyViewHolder emptyHolder = (EmptyViewHolder) holder;
        emptyHolder.tv.setText("无搜索结果");
        ((ImageView)emptyHolder.itemView.findViewById(R.id.img)).setImageResource(R.drawable.zanwu);
    }
}
