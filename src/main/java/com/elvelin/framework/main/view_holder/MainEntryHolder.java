/*
 * Shows an entrance block: an optional background image, taken from the first background entity,
 * over a five-column GridLayout of entrance images. The class is a BaseAdapter, but setData calls
 * getView itself to build each grid cell. handleData expects two lists, backgrounds then
 * entrances, and clears the block otherwise. The layout is inflated into the container only while
 * it is empty.
 */
package com.elvelin.framework.main.view_holder;

import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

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

public class MainEntryHolder extends BaseAdapter implements IViewHolder{

    @BindView(R.id.image)
    SimpleDraweeView image;
    @BindView(R.id.grid)
    GridLayout grid;

    List<MainPageEntity> bkimg, entrances;
    ViewGroup viewGroup;
    /**
     * Used both as the grid's column count and as the value passed to each cell's image
     * controller.
     */
    int colCount = 5;

    public MainEntryHolder(ViewGroup viewGroup) {
        this.viewGroup = viewGroup;
    }

    @Override
    public int getCount() {
        return entrances == null ? 0 : entrances.size();
    }

    @Override
    public MainPageEntity getItem(int position) {
        // No null check here; it relies on entrances being set, as getCount would otherwise report
        // zero.
        return entrances.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SimpleImageHolder holder;
        // The tag carries the holder for reuse. setData always passes null, so each grid cell gets
        // a new holder.
        if (convertView == null) {
            holder = new SimpleImageHolder(parent);
            convertView = holder.imageView;
            convertView.setTag(holder);
        } else {
            holder = (SimpleImageHolder) convertView.getTag();
        }
        MainPageEntity entity = entrances.get(position);
        ImageLoader2.loadImage(holder.imageView, entity.img_url, new ProportionalImageController(holder.imageView, colCount));
        // The image context must be a SuperOldActivity for this cast to succeed.
        holder.imageView.setOnClickListener(new HomeEntityClickListener((SuperOldActivity) holder.imageView.getContext(), entity));
        return convertView;
    }

    public void setData(List<MainPageEntity> backgrouds, List<MainPageEntity> entrances) {
        // Only when both lists are null is the layout removed. A single null list keeps the layout
        // and hides just that part.
        if (backgrouds == null && entrances == null) {
            viewGroup.removeAllViews();
        } else {
            // The column count is set only right after binding, because a bound grid keeps it.
            if(viewGroup.getChildCount() == 0) {
                ButterKnife.bind(this, LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.main_entrance, viewGroup, true));
                grid.setColumnCount(colCount);
            }
            // Both lists are stored even when null, so getCount and getView see the new state.
            bkimg = backgrouds; this.entrances = entrances;

            if (bkimg == null || bkimg.size() <= 0) {
                image.setVisibility(View.GONE);
            } else {
                MainPageEntity entity = bkimg.get(0);
                ImageLoader2.loadImage(image, entity.img_url);
                image.setOnClickListener(new HomeEntityClickListener((SuperOldActivity) image.getContext(), entity));
                image.setVisibility(View.VISIBLE);
            }
            // The grid is emptied first so that repeated setData calls do not stack duplicate
            // cells.
            grid.removeAllViews();
            if (entrances == null || entrances.size() <= 0) {
                grid.setVisibility(View.GONE);
            } else {
                // Cells fill the five columns in order; for example, 7 entrances give a row of 5
                // and a second row of 2.
                for(int i = 0; i < entrances.size(); i++) {
                    grid.addView(getView(i, null, grid));
                }
                grid.setVisibility(View.VISIBLE);
            }

        }
    }

    @Override
    public void handleData(@NonNull Object... data) {
        // Both positions must be lists. A null in either fails instanceof and clears the whole
        // block, even if the other list is valid.
        if(data.length > 1 && data[0] instanceof List && data[1] instanceof List) {
            setData((List<MainPageEntity>) data[0], (List<MainPageEntity>) data[1]);
        } else {
            clearData();
        }
    }

    @Override
    public void clearData() {
        setData(null, null);
    }

    @Override
    public IViewHolder getRealHolder() {
        return this;
    }

}
