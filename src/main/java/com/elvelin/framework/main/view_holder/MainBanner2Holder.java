/*
 * Shows a single clickable image for the first entry of a list inside the given container.
 * bindEntries inflates and binds the image layout the first time it gets a non-empty list and
 * reuses it afterwards. A null or empty list removes the container's children. handleData and
 * clearData both lead into bindEntries.
 */
package com.elvelin.framework.main.view_holder;

import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.elvelin.framework.base.SuperOldActivity;
import com.elvelin.framework.http.response.entity.MainPageEntity;
import com.elvelin.framework.listener.HomeEntityClickListener;
import com.elvelin.framework.main2.view_holder.IViewHolder;
import com.elvelin.framework.util.ImageLoader2;
import com.facebook.drawee.view.SimpleDraweeView;
import com.selberix.b2bapp.R;

import java.util.List;

public class MainBanner2Holder implements IViewHolder {
    ViewGroup container;
    private List<MainPageEntity> items;
    @BindView(R.id.image)
    SimpleDraweeView image;

    public MainBanner2Holder(ViewGroup container){
        this.container = container;
    }
    public void bindEntries(List<MainPageEntity> items) {
        this.items = items;
        if (items == null || items.size() ==0){
            this.container.removeAllViews();
        }else {
            // Inflation depends on the container being empty: once clearData has removed the
            // child, the next non-empty list inflates and binds a fresh image.
            if (container.getChildCount() == 0) {
                View view = LayoutInflater.from(container.getContext()).inflate(R.layout.simpledraweeview, container, true);
                ButterKnife.bind(this, view);
            }
            image.setVisibility(View.VISIBLE);
            // Only the first entry is shown, and its click listener is rebuilt on every bind. The
            // image's context is cast to SuperOldActivity, so the container must belong to such an
            // activity.
            MainPageEntity item = this.items.get(0);
            ImageLoader2.loadImage(image, item.img_url, new ProportionalImageController(image));
            image.setOnClickListener(new HomeEntityClickListener((SuperOldActivity) image.getContext(), item));
        }
    }

    @Override
    public void handleData(@NonNull Object... args) {
        if (args.length > 0 && args[0] instanceof List){
            bindEntries((List<MainPageEntity>)args[0]);
        }else{
            clearData();
        }
    }

    @Override
    public void clearData() {
        bindEntries(null);
    }

    @Override
    public IViewHolder getRealHolder() {
        return this;
    }
}
