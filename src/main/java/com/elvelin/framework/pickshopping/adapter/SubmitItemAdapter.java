/*
 * Shows the images of a list of cart products as RecyclerView items, each followed by a spacer
 * view except the last. Image URLs are read straight from the list given to the constructor.
 */
package com.elvelin.framework.pickshopping.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elvelin.framework.pickshopping.ui.v2.entity.ProductCartInfoEntity;
import com.elvelin.framework.util.ImageLoader2;
import com.facebook.drawee.view.SimpleDraweeView;
import com.selberix.b2bapp.R;

import java.util.List;

public class SubmitItemAdapter extends RecyclerView.Adapter<SubmitItemAdapter.ViewHolder> {
    private Context context;
    private LayoutInflater inflater;
    private List<ProductCartInfoEntity> list;
    /**
     * Holds the image view and the spacer, found once per inflated item.
     */
    class ViewHolder extends RecyclerView.ViewHolder {

        public SimpleDraweeView imageView;
        public View space;

        public ViewHolder(View view) {
            super(view);
            imageView = (SimpleDraweeView)view.findViewById(R.id.submit_item_goods_item);
            space = view.findViewById(R.id.space);
        }
    }

    public SubmitItemAdapter(Context context, List<ProductCartInfoEntity> list) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.list = list;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(inflater.inflate(R.layout.activity_submit_item_goods_item, null));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        ImageLoader2.loadImage(holder.imageView, list.get(position).img);
        // Hides the spacer only on the last item; with three items, positions 0 and 1 show it and
        // position 2 hides it.
        holder.space.setVisibility(position == list.size() -1 ? View.GONE : View.VISIBLE);
    }

    @Override
    public int getItemCount() {
        // A null list shows no items instead of failing.
        return list != null ? list.size() : 0;
    }
}
