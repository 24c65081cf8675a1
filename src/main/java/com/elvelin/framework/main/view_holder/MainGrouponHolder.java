/*
 * Shows a groupon section: an optional title image above a three-column grid of product tiles.
 * Nothing is inflated until the first setData call, which inflates the section into viewGroup,
 * binds its views and works out the tile width. Each later setData hides the section when there
 * are no items. Otherwise it clears the grid and adds one tile per item, built by this class's own
 * getView. Each tile's click listener receives the MainDelegateView passed to the constructor.
 */
package com.elvelin.framework.main.view_holder;

import android.support.v7.widget.GridLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.elvelin.framework.main.MainDelegateView;
import com.elvelin.framework.main.MainItemClickListener;
import com.elvelin.framework.repository.bean.response.MainPageItem;
import com.elvelin.framework.repository.bean.response.MainPagePart2;
import com.elvelin.framework.util.AppUtils;
import com.elvelin.framework.util.ImageLoader2;
import com.facebook.drawee.view.SimpleDraweeView;
import com.selberix.b2bapp.R;

public class MainGrouponHolder extends BaseAdapter {
    @BindView(R.id.root)
    View root;
    @BindView(R.id.titleImage)
    SimpleDraweeView titleImage;
    @BindView(R.id.grid)
    GridLayout grid;

    ViewGroup viewGroup;
    MainDelegateView view;
    int colCount = 3;
    MainPagePart2 data;
    /**
     * Pixel width of each tile. It is set once, on the first setData, and applied to each newly
     * inflated tile in getView.
     */
    int itemWidth;

    public MainGrouponHolder(ViewGroup viewGroup, MainDelegateView view) {
        this.viewGroup = viewGroup;
        this.view = view;
    }

    @Override
    public int getCount() {
        return data == null || data.detail == null ? 0 : data.detail.size();
    }

    @Override
    public MainPageItem getItem(int position) {
        return data.detail.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_main_groupon, parent, false);
            // The width is fixed before the holder is built, so each tile takes one column's share
            // of the screen width.
            convertView.getLayoutParams().width = itemWidth;
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        MainPageItem datum = getItem(position);

        ImageLoader2.loadImage(holder.img, datum.goods_img);
        holder.name.setText(datum.goods_name);
        // The price string is shown as given with a ¥ prefix and no other formatting.
        holder.price.setText("¥" + datum.goods_price);

        convertView.setOnClickListener(new MainItemClickListener(convertView.getContext(), view, datum));

        return convertView;
    }

    public void setData(MainPagePart2 data) {
        this.data = data;
        // root stays null until the first bind, so this block inflates and binds the section only
        // once per holder.
        if (this.root == null) {
            ButterKnife.bind(this, LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.main_groupon, viewGroup, true));
            grid.setColumnCount(colCount);
            // Screen width minus the grid's side padding, split into colCount columns. A 1080 px
            // screen with 24 px padding on each side gives (1080 - 48) / 3 = 344 px per tile.
            itemWidth = (AppUtils.getScreenSize()[0] - grid.getPaddingLeft() - grid.getPaddingRight()) / colCount;
        }

        if (data == null || data.detail == null || data.detail.size() == 0) {
            root.setVisibility(View.GONE);
        } else {
            root.setVisibility(View.VISIBLE);

            if (TextUtils.isEmpty(data.title_img)) {
                titleImage.setVisibility(View.GONE);
            } else {
                titleImage.setVisibility(View.VISIBLE);
                ImageLoader2.loadImage(titleImage, data.title_img, new ProportionalImageController(titleImage));
            }

            // Tiles are rebuilt from scratch on every call; passing null to getView inflates a
            // fresh view for each item.
            grid.removeAllViews();
            int count = getCount();
            if (count > 0) {
                for (int i = 0; i < count; i++) {
                    grid.addView(getView(i, null, grid));
                }
                grid.setVisibility(View.VISIBLE);
            } else {
                grid.setVisibility(View.GONE);
            }
        }
    }

    static class ViewHolder {
        @BindView(R.id.name)
        TextView name;
        @BindView(R.id.img)
        SimpleDraweeView img;
        @BindView(R.id.price)
        TextView price;
        @BindView(R.id.buy)
        TextView buy;

        public ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
