/*
 * Renders a groupon section: a title image above a three-column GridLayout of goods cells, filled
 * from a MainPageItemExt2. setData is the entry point. On its first call it inflates and binds the
 * section into viewGroup and computes the cell widths. Every call then shows or hides the section
 * and rebuilds all cells. The class extends BaseAdapter but fills the grid itself, calling its own
 * getView for each position. Taps on items and the title go to MainItemClickListener along with
 * the shared MainDelegateView.
 */
package com.elvelin.framework.main2.view_holder;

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
import com.elvelin.framework.main.view_holder.ProportionalImageController;
import com.elvelin.framework.repository.bean.response.MainPageItem;
import com.elvelin.framework.repository.bean.response.MainPageItemExt2;
import com.elvelin.framework.util.AppUtils;
import com.elvelin.framework.util.ImageLoader2;
import com.facebook.drawee.view.SimpleDraweeView;
import com.selberix.b2bapp.R;

public class Main2GrouponHolder extends BaseAdapter {

    @BindView(R.id.root)
    View root;
    @BindView(R.id.titleImage)
    SimpleDraweeView titleImage;
    @BindView(R.id.content)
    ViewGroup content;
    @BindView(R.id.layout)
    ViewGroup layout;
    @BindView(R.id.grid)
    GridLayout grid;
    /**
     * Column count shared by the grid setup, the width split and the last-column test in getView.
     */
    int colCount = 3;

    MainPageItemExt2 data;

    ViewGroup viewGroup;
    MainDelegateView view;

    public Main2GrouponHolder(ViewGroup viewGroup, MainDelegateView view) {
        this.viewGroup = viewGroup;
        this.view = view;
    }
    @Override
    public int getCount() {
        return this.data == null || this.data.detail == null ? 0 : data.detail.size();
    }

    @Override
    public MainPageItem getItem(int position) {
        // Reads detail without a null check; this only holds because callers stay below getCount,
        // which is 0 when data or detail is null.
        return this.data.detail.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // setData always passes a null convertView, so each cell is freshly inflated; the tag
        // branch only serves callers that hand back a used view.
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_main2_groupon, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        MainPageItem data = getItem(position);
        ImageLoader2.loadImage(holder.img, data.goods_img);
        holder.name.setText(data.goods_name);
        holder.price.setText("¥" + data.goods_price);

        // Inflating with the grid as parent but without attaching gives the cell layout params of
        // that parent, and the width is overwritten here.
        ViewGroup.LayoutParams layoutParams = convertView.getLayoutParams();
        // Positions 2, 5, 8 and so on form the last column: their divider line is hidden and they
        // get endItemWidth, which absorbs the remainder of the division.
        if (position % colCount == colCount - 1) {
            holder.line.setVisibility(View.GONE);
            layoutParams.width = endItemWidth;
        } else {
            holder.line.setVisibility(View.VISIBLE);
            layoutParams.width = itemWidth;
        }
        convertView.setLayoutParams(layoutParams);
        convertView.setOnClickListener(new MainItemClickListener(convertView.getContext(), view, data));

        return convertView;
    }


    int itemWidth;
    int endItemWidth;
    public void setData(MainPageItemExt2 data) {
        this.data = data;

        // root is null until the first bind, so inflation, binding and width calculation happen
        // once, however often setData runs.
        if (this.root == null) {
            ButterKnife.bind(this, LayoutInflater.from(this.viewGroup.getContext()).inflate(R.layout.main2_groupon, this.viewGroup, true));
            this.grid.setColumnCount(colCount);

            ViewGroup.MarginLayoutParams contentParams = (ViewGroup.MarginLayoutParams) content.getLayoutParams();
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) layout.getLayoutParams();
            // Usable row width is AppUtils.getScreenSize()[0] minus the grid's horizontal padding
            // and the horizontal margins of content and layout, read from their layout params
            // right after inflation.
            int width = AppUtils.getScreenSize()[0] - grid.getPaddingLeft() - grid.getPaddingRight() - contentParams.leftMargin - contentParams.rightMargin - layoutParams.leftMargin - layoutParams.rightMargin;


            // Example: a width of 1000 gives itemWidth 333 and endItemWidth 1000 - 2 * 333 = 334,
            // so three cells fill the row exactly.
            itemWidth = width / colCount;
            endItemWidth = width - (colCount - 1) * itemWidth;
        }

        if (data == null || data.detail == null || data.detail.size() == 0) {
            this.root.setVisibility(View.GONE);
        } else {
            this.root.setVisibility(View.VISIBLE);

            if (TextUtils.isEmpty(data.title_img)) {
                this.titleImage.setVisibility(View.GONE);
            } else {
                this.titleImage.setVisibility(View.VISIBLE);
                this.titleImage.setOnClickListener(new MainItemClickListener(this.titleImage.getContext(), this.view, data));
                ImageLoader2.loadImage(this.titleImage, data.title_img, new ProportionalImageController(titleImage));
            }

            // Old cells are removed first, so repeated setData calls do not stack duplicate cells.
            this.grid.removeAllViews();
            int count = getCount();
            if (count > 0) {
                for (int i = 0; i < count; i++) {
                    this.grid.addView(getView(i, null, this.grid));
                }
                this.grid.setVisibility(View.VISIBLE);
            } else {
                this.grid.setVisibility(View.GONE);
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
        @BindView(R.id.line)
        View line;

        public ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
