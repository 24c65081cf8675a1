/*
 * Grid adapter for theme street category tiles. Each tile is a RatioImageView that opens
 * GoodsListNewActivity for the tile's type_id. One itemHeight is shared by every tile: a quarter
 * of AppUtils.getScreenSize()[0] times one of two fixed height-over-width ratios. It is recomputed
 * whenever the tall or short mode changes.
 */
package com.elvelin.framework.themestreet;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.elvelin.framework.good.list.GoodsListNewActivity;
import com.elvelin.framework.pickshopping.util.ImageLoaderUtils;
import com.elvelin.framework.repository.bean.response.ThemeStreetResponse;
import com.elvelin.framework.util.AppUtils;
import com.elvelin.framework.widget.RatioImageView;
import com.selberix.b2bapp.R;

import java.util.List;

public class ThemeStreetClassAdapter extends BaseAdapter {
    List<ThemeStreetResponse.F3> data;
    boolean shouldBeHigher;
    int itemHeight;
    /**
     * The short ratio is 140:252 and the tall ratio is 170:225.
     */
    final float shoterHeightOverWidth = 140 / 252f;
    final float heighterHeightOverWidth = 170 / 225f;

    public ThemeStreetClassAdapter(List<ThemeStreetResponse.F3> data, boolean shouldBeHigher) {
        this.data = data;
        this.shouldBeHigher = shouldBeHigher;

        final float heightOverWidth = shouldBeHigher ? heighterHeightOverWidth : shoterHeightOverWidth;
        // For example, with getScreenSize()[0] at 1080 a quarter is 270. That gives 204 in tall
        // mode (270 × 170/225) and 150 in short mode (270 × 140/252).
        itemHeight = (int) (AppUtils.getScreenSize()[0] / 4f * heightOverWidth);
    }

    /**
     * Recomputes itemHeight the same way as the constructor, then redraws all tiles so their
     * padding and size follow the new mode.
     */
    public void setShouldBeHigher(boolean shouldBeHigher) {
        this.shouldBeHigher = shouldBeHigher;
        final float heightOverWidth = shouldBeHigher ? heighterHeightOverWidth : shoterHeightOverWidth;
        itemHeight = (int) (AppUtils.getScreenSize()[0] / 4f * heightOverWidth);
        notifyDataSetChanged();
    }

    @Override public int getCount() {
        return data.size();
    }

    @Override public ThemeStreetResponse.F3 getItem(int position) {
        return data.get(position);
    }

    @Override public long getItemId(int position) {
        return position;
    }

    /**
     * In tall mode each tile gets 4dp of bottom padding. The precomputed itemHeight is passed to
     * setWidth, and logo_gray fills all three drawable slots of displayImage.
     */
    @Override public View getView(int position, View convertView, final ViewGroup parent) {
        final ThemeStreetResponse.F3 item = getItem(position);
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_theme_street_class, parent, false);
        if (shouldBeHigher) itemView.setPadding(0, 0, 0, AppUtils.dpToPx(parent.getContext(), 4));
        RatioImageView imageView = (RatioImageView) itemView.findViewById(R.id.img);
        imageView.setWidth(itemHeight);
        ImageLoaderUtils.displayImage(imageView.getContext(), item.img_url, imageView, R.drawable.logo_gray, R.drawable.logo_gray, R.drawable.logo_gray, 0);
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                // A tap opens the goods list with the tile's type_id as brand_id and its title as
                // name.
                parent.getContext().startActivity(new Intent(parent.getContext(), GoodsListNewActivity.class).putExtra("brand_id", item.type_id).putExtra("name", item.title));
            }
        });
        return itemView;
    }
}
