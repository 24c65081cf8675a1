/*
 * Feeds a horizontal RecyclerView of theme images. Each item inflates an item layout, loads the
 * item's goods image through a width-proportional controller, and opens the item through
 * MainItemClickListener when clicked. The data list is held by reference, and a null list shows no
 * items.
 */
package com.elvelin.framework.main.view_holder;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.elvelin.framework.main.MainDelegateView;
import com.elvelin.framework.main.MainItemClickListener;
import com.elvelin.framework.repository.bean.response.MainPageItem;
import com.elvelin.framework.util.ImageLoader2;
import com.facebook.drawee.view.SimpleDraweeView;
import com.selberix.b2bapp.R;

import java.util.List;

public class MainThemesAdapter extends RecyclerView.Adapter<MainThemesAdapter.ViewHolder> {
    MainDelegateView view;
    List<MainPageItem> data;

    public MainThemesAdapter(MainDelegateView view, List<MainPageItem> data) {
        this.view = view;
        this.data = data;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_main_theme, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // This local data shadows the list field and holds the single item at this position.
        MainPageItem data = this.data.get(position);

        // A reused holder gets a fresh controller and click listener on every bind, so nothing
        // from the previous item stays attached.
        ImageLoader2.loadImage(holder.image, data.goods_img, new WidthProportionalController(holder.image));
        holder.image.setOnClickListener(new MainItemClickListener(holder.image.getContext(), view, data));
    }

    @Override
    public int getItemCount() {
        return null == data ? 0 : data.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.image)
        SimpleDraweeView image;

        public ViewHolder(View itemView) {
            super(itemView);
            // Binds the image field from itemView at creation, so each bind call can use it
            // directly.
            ButterKnife.bind(this, itemView);
        }
    }
}
