/*
 * Shows an entrance block as a horizontally scrolling LinearLayout of entrance images under an
 * optional background image, with a scroll indicator that appears only when the row is wider than
 * its scroll view. setData binds main_entrance_2 the first time grid is still null, resets
 * loadedCount and rebuilds the row by calling getView for each entrance. Each image's controller
 * counts finished loads. When the count reaches the number of entrances, IndicatorUpdater is
 * posted to the grid so that it compares widths after layout.
 */
package com.elvelin.framework.main.view_holder;

import android.graphics.drawable.Animatable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.elvelin.framework.base.SuperOldActivity;
import com.elvelin.framework.http.response.entity.MainPageEntity;
import com.elvelin.framework.listener.HomeEntityClickListener;
import com.elvelin.framework.util.ImageLoader2;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.image.ImageInfo;
import com.selberix.b2bapp.R;

import java.util.List;

public class MainEntryHolder2 extends BaseAdapter {

    ViewGroup viewGroup;
    @BindView(R.id.image)
    SimpleDraweeView image;
    @BindView(R.id.grid)
    LinearLayout grid;
    @BindView(R.id.sv)
    HorizontalScrollView sv;
    @BindView(R.id.indicator)
    View indicator;

    List<MainPageEntity> bkimg, entrances;
    /**
     * Passed to each entrance image's controller.
     */
    int colCount = 5;

    public MainEntryHolder2(ViewGroup viewGroup) {
        this.viewGroup = viewGroup;
    }

    @Override
    public int getCount() {
        return entrances == null ? 0 : entrances.size();
    }

    @Override
    public MainPageEntity getItem(int position) {
        return entrances.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SimpleImageHolder holder;
        // setData always passes null, so every entrance gets a new image view and holder.
        if (convertView == null) {
            holder = new SimpleImageHolder(parent);
            convertView = holder.imageView;
            convertView.setTag(holder);
        } else {
            holder = (SimpleImageHolder) convertView.getTag();
        }
        MainPageEntity entity = entrances.get(position);
        ImageLoader2.loadImage(holder.imageView, entity.img_url, new ProportionalImageController(holder.imageView, colCount) {

            @Override
            public void onFinalImageSet(String id, Object imageInfo, Animatable animatable) {
                // The final-image callback is routed through applyAspectHeight, so every finished
                // image is counted.
                applyAspectHeight(id, (ImageInfo) imageInfo, animatable);
            }

            @Override
            public void applyAspectHeight(String id, ImageInfo imageInfo, Animatable animatable) {
                // The parent's handling runs first, so the image's size is applied before the
                // count can trigger the width check.
                super.applyAspectHeight(id, imageInfo, animatable);
                // Once every entrance image is loaded, decide whether the scroll indicator is needed.
                loadedCount++;
                // The count must equal the number of entrances exactly. With 6 entrances, the
                // check is posted after the sixth image finishes.
                if(loadedCount == getCount()) {
                    // Posting defers the width comparison until after the queued layout pass, when
                    // the widths reflect the loaded images.
                    grid.post(new IndicatorUpdater());
                }

            }
        });
        holder.imageView.setOnClickListener(new HomeEntityClickListener((SuperOldActivity) holder.imageView.getContext(), entity));
        return convertView;
    }

    /**
     * Number of entrance images that have finished loading since the last setData.
     */
    int loadedCount;

    public void setData(List<MainPageEntity> backgrounds, List<MainPageEntity> entrances) {
        // grid is only null before the first bind; later calls reuse the views, and this holder
        // never removes them from the container.
        if (grid == null) {
            ButterKnife.bind(this, LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.main_entrance_2, viewGroup, true));
        }
        bkimg = backgrounds;
        this.entrances = entrances;

        // Without a background entity the image is hidden; otherwise the first entity's image and
        // click target are shown.
        if (bkimg == null || bkimg.size() <= 0) {
            image.setVisibility(View.GONE);
        } else {
            MainPageEntity entity = bkimg.get(0);
            ImageLoader2.loadImage(image, entity.img_url);
            image.setOnClickListener(new HomeEntityClickListener((SuperOldActivity) image.getContext(), entity));
            image.setVisibility(View.VISIBLE);
        }
        // Reset before the images are added, because getView starts loads whose callbacks
        // increment this counter.
        loadedCount = 0;
        grid.removeAllViews();
        // For an empty or null list the row is hidden. No loads start, so the indicator check is
        // not posted and the indicator keeps its previous state.
        if (entrances == null || entrances.size() <= 0) {
            grid.setVisibility(View.GONE);
        } else {
            for(int i = 0; i < entrances.size(); i++) {
                grid.addView(getView(i, null, grid));
            }
            grid.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Shows the indicator only when the content is wider than the viewport. For example, a 1080 px
     * scroll view around a 1300 px row shows it, and a 1300 px scroll view around a 1080 px row
     * hides it.
     */
    public class IndicatorUpdater implements Runnable {
        @Override
        public void run() {
            if (sv.getWidth() < grid.getWidth()) {
                indicator.setVisibility(View.VISIBLE);
            } else {
                indicator.setVisibility(View.GONE);
            }
        }
    }

}
