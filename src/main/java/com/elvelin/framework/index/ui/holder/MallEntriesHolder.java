/*
 * Draws a mall entries block: one banner image from the first top item and a grid of entry icons,
 * five per row, from the bottom items. Each icon loads asynchronously. Once its real size is
 * known, a ViewReadyAction waits until the grid has a width, then makes the icon one column wide
 * with its height kept to the image's aspect ratio. Tapping an icon opens its entry through
 * HomeEntityClickListener.
 */
package com.elvelin.framework.index.ui.holder;

import android.graphics.drawable.Animatable;
import android.support.v7.widget.GridLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.elvelin.framework.base.SuperOldActivity;
import com.elvelin.framework.common.ViewReadyAction;
import com.elvelin.framework.http.response.entity.MainPageEntity;
import com.elvelin.framework.index.model.MainPageDoubleListItem;
import com.elvelin.framework.listener.HomeEntityClickListener;
import com.elvelin.framework.util.ImageLoader2;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.image.ImageInfo;
import com.selberix.b2bapp.R;

public class MallEntriesHolder extends RecyclerView.ViewHolder {
    @BindView(R.id.img)
    SimpleDraweeView img;
    @BindView(R.id.grid)
    GridLayout grid;

    public MallEntriesHolder(View itemView) {
        super(itemView);
        ButterKnife.bind(this, itemView);
        grid.setColumnCount(COLUMN_COUNT);
    }

    public void update(MainPageDoubleListItem item) {

        // With no top items the banner is still given a URI, replacing any left from an earlier
        // bind.
        if (item.topItems.size() > 0) {
            img.setImageURI(item.topItems.get(0).img_url);
        } else {
            img.setImageURI("");
        }

        // Clearing the grid first keeps a recycled holder from stacking old icons alongside the
        // new ones.
        grid.removeAllViews();
        for (final MainPageEntity mainPageEntity : item.bottomItems) {
            final SimpleDraweeView entityView = new SimpleDraweeView(grid.getContext());
            grid.addView(entityView);
            ImageLoader2.loadImage(entityView, mainPageEntity.img_url, new BaseControllerListener() {
                @Override
                public void onFinalImageSet(String id, Object imageInfo, Animatable animatable) {
                    sizeToImageRatio(id, (ImageInfo) imageInfo, animatable);
                }

                public void sizeToImageRatio(String id, ImageInfo imageInfo, Animatable animatable) {
                    // Width over height as a float; for example, a 300x150 image gives 2.0.
                    final float ratio =
                            imageInfo.getWidth() * 1.0f / imageInfo.getHeight();
                    new ViewReadyAction(entityView) {
                        @Override
                        public void onReady() {
                            View view2 = viewRef.get();
                            ViewGroup.LayoutParams layoutParams = view2.getLayoutParams();
                            // Each icon takes one fifth of the grid width. With a 1000px grid and
                            // ratio 2.0, it becomes 200px wide and 100px tall.
                            layoutParams.width = grid.getWidth() / COLUMN_COUNT;
                            layoutParams.height = (int) (layoutParams.width / ratio);
                            view2.setLayoutParams(layoutParams);
                        }

                        @Override
                        public boolean isReady() {
                            // Sizing waits for layout, because before it the grid width is 0 and
                            // every icon would get zero size.
                            return grid.getWidth() > 0;
                        }
                    }.runWhenViewReady();
                }
            });
            // The item view's context is cast to SuperOldActivity for the click listener, so the
            // holder must live in such an activity.
            entityView.setOnClickListener(new HomeEntityClickListener((SuperOldActivity) entityView.getContext(), mainPageEntity));
        }
    }

    /**
     * Used both as the grid's column count and to split the grid width, so the two stay in step.
     */
    public static final int COLUMN_COUNT = 5;
}
