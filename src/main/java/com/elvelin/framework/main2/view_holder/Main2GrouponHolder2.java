/*
 * Renders a groupon section whose goods sit in a three-column GridView, with this object as that
 * grid's adapter. handleData, clearData and setData all lead into setData. setData inflates and
 * binds the section on first use, shows or hides it, sets up the title image and reattaches the
 * adapter. getCount pads the item count up to whole rows of colCount. getView fills real cells
 * from MainPageItem fields and blanks the padding cells.
 */
package com.elvelin.framework.main2.view_holder;

import android.graphics.Paint;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.elvelin.framework.main.MainDelegateView;
import com.elvelin.framework.main.MainItemClickListener;
import com.elvelin.framework.main.view_holder.ProportionalImageController;
import com.elvelin.framework.repository.bean.response.MainPageItem;
import com.elvelin.framework.repository.bean.response.MainPageItemExt2;
import com.elvelin.framework.util.ImageLoader2;
import com.facebook.drawee.view.SimpleDraweeView;
import com.selberix.b2bapp.R;

public class Main2GrouponHolder2 extends BaseAdapter implements IViewHolder{

    @BindView(R.id.root)
    View root;
    @BindView(R.id.titleImage)
    SimpleDraweeView titleImage;
    @BindView(R.id.content)
    ViewGroup content;
    @BindView(R.id.layout)
    ViewGroup layout;
    @BindView(R.id.grid)
    GridView grid;
    /**
     * Used only to pad getCount to whole rows; the GridView's own column setting is not changed in
     * this class.
     */
    int colCount = 3;

    MainPageItemExt2 data;

    ViewGroup viewGroup;
    MainDelegateView view;

    public Main2GrouponHolder2(ViewGroup viewGroup, MainDelegateView view) {
        this.viewGroup = viewGroup;
        this.view = view;
    }

    @Override
    public int getCount() {
        // Rounds up to a multiple of colCount. For example, 7 items give 7 + (3 - 7 % 3) = 9 and 6
        // items stay 6, while missing data gives 0.
        int count = 0;
        if (this.data != null && this.data.detail != null) {
            count += this.data.detail.size();
            if (this.data.detail.size() % colCount != 0) {
                count += colCount - this.data.detail.size() % colCount;
            }
        }
        return count;
    }

    @Override
    public MainPageItem getItem(int position) {
        // Positions past the real items are padding cells and return null; reading detail assumes
        // data is set, which holds whenever getCount is above 0.
        return position < data.detail.size() ?  this.data.detail.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // The GridView may pass a cell that showed another position, so both branches below set
        // every field again.
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_main2_groupon2, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        MainPageItem data = getItem(position);
        if (data != null) {
            ImageLoader2.loadImage(holder.img, data.goods_img);
            holder.name.setText(data.goods_name);
            holder.price.setText("¥" + data.goods_price);
            holder.marketPrice.setText("¥" + data.market_price);
            // An empty market price is made INVISIBLE rather than GONE, so its space stays and
            // cells keep the same layout.
            holder.marketPrice.setVisibility(TextUtils.isEmpty(data.market_price) ? View.INVISIBLE : View.VISIBLE);
            // The installment label appears only when month_price is non-empty; otherwise its text
            // is cleared.
            holder.stage.setText(TextUtils.isEmpty(data.month_price) ? null : "月供¥" + data.month_price + "起");
            holder.buy.setVisibility(View.VISIBLE);
            convertView.setOnClickListener(new MainItemClickListener(convertView.getContext(), this.view, data));
        } else {
            ImageLoader2.loadImage(holder.img, "");
            holder.name.setText(null);
            holder.price.setText(null);
            holder.marketPrice.setText(null);
            holder.stage.setText(null);
            holder.buy.setVisibility(View.INVISIBLE);
            convertView.setOnClickListener(null);
        }

        return convertView;
    }

    public void setData(MainPageItemExt2 data) {
        this.data = data;

        // root stays null until the first bind, so the section is inflated into viewGroup only
        // once.
        if (this.root == null) {
            ButterKnife.bind(this, LayoutInflater.from(this.viewGroup.getContext()).inflate(R.layout.main2_groupon2, this.viewGroup, true));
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

            // Setting the adapter again on each call makes the grid query getCount and getView
            // anew for the new data.
            this.grid.setAdapter(this);
        }
    }

    @Override
    public void handleData(@NonNull Object... data) {
        // Only the first argument is read; no arguments, or any other type there, clears the
        // section.
        if (data.length > 0 && data[0] instanceof MainPageItemExt2) {
            setData((MainPageItemExt2) data[0]);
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

    static class ViewHolder {

        @BindView(R.id.name)
        TextView name;
        @BindView(R.id.img)
        SimpleDraweeView img;
        @BindView(R.id.price)
        TextView price;
        @BindView(R.id.marketPrice)
        TextView marketPrice;
        @BindView(R.id.buy)
        TextView buy;
        @BindView(R.id.stage)
        TextView stage;

        public ViewHolder(View view) {
            ButterKnife.bind(this, view);
            // setFlags replaces the paint's flags with strike-through plus anti-aliasing, so the
            // market price is drawn crossed out.
            marketPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
        }
    }
}
