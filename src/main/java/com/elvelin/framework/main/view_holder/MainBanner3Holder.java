/*
 * Shows one tappable image for a list of page entities inside the given container. The image
 * layout is inflated on demand, and the container is emptied when there is nothing to show.
 * handleData accepts the list as its first argument, and any other input clears the view.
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

/**
 * Banner holder that only shows the first image of the list.
 */
public class MainBanner3Holder implements IViewHolder{

    @BindView(R.id.image)
    SimpleDraweeView image;

    ViewGroup container;
    private List<MainPageEntity> entities;

    public MainBanner3Holder(ViewGroup container) {
        this.container = container;
    }

    public void setData(List<MainPageEntity> entities) {
        this.entities = entities;
        if (entities == null || entities.size() == 0) {
            container.removeAllViews();
        } else {
            // Inflation and binding only happen while the container is empty. Repeated setData
            // calls reuse the bound image, and after clearData has removed the views, the next
            // call inflates the layout again.
            if(container.getChildCount() == 0)
                ButterKnife.bind(this, LayoutInflater.from(container.getContext()).inflate(R.layout.simpledraweeview, container, true));

            image.setVisibility(View.VISIBLE);
            MainPageEntity entity = entities.get(0);
            ImageLoader2.loadImage(image, entity.img_url, new ProportionalImageController(image));
            // The image's context is cast to SuperOldActivity, so this holder only works inside
            // that kind of activity; any other context throws ClassCastException.
            image.setOnClickListener(new HomeEntityClickListener((SuperOldActivity) image.getContext(), entity));
        }
    }

    @Override
    public void handleData(@NonNull Object... data) {
        // The list cast is unchecked, so its element type is not verified here. A missing, null or
        // non-list argument fails the check and clears the view.
        if(data.length > 0 && data[0] instanceof List) {
            setData((List<MainPageEntity>) data[0]);
        } else {
            clearData();
        }
    }

    @Override
    public void clearData() {
        setData(null);
    }

    @Override
    public IViewHolder getRealHolder() {
        return this;
    }

}
