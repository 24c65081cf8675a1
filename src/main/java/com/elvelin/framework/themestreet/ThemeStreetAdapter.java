/*
 * Shows theme street products in a RecyclerView list. setData replaces the list wholesale, and
 * addAll appends a page and notifies only the inserted range. onBindViewHolder maps each
 * ThemeStreetResponse.F4 to an image, label, status badge, name and prices, and a tap opens
 * GoodDetailV3Activity for that item. Each holder strikes through its market price once at
 * creation, and recycled holders keep that paint.
 */
package com.elvelin.framework.themestreet;

import android.content.Intent;
import android.graphics.Paint;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.elvelin.framework.good.detail_v3.GoodDetailV3Activity;
import com.elvelin.framework.repository.bean.response.ThemeStreetResponse;
import com.elvelin.framework.util.ImageLoader2;
import com.facebook.drawee.view.SimpleDraweeView;
import com.selberix.b2bapp.R;

import java.util.ArrayList;
import java.util.List;

public class ThemeStreetAdapter extends RecyclerView.Adapter<ThemeStreetAdapter.ViewHolder> {

    public static class ViewHolder extends RecyclerView.ViewHolder{
        @BindView(R.id.ivTag) SimpleDraweeView ivTag;
        @BindView(R.id.img) SimpleDraweeView img;
        @BindView(R.id.flag) ImageView flag;
        @BindView(R.id.tvName) TextView tvName;
        @BindView(R.id.mallPrice) TextView mallPrice;
        @BindView(R.id.marketPrice) TextView marketPrice;
        @BindView(R.id.buy) TextView buy;
        @BindView(R.id.root) View root;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            // setFlags replaces the paint's whole flag set, so anti-aliasing is added back
            // alongside the strike-through.
            marketPrice.getPaint().setFlags(Paint.ANTI_ALIAS_FLAG | Paint.STRIKE_THRU_TEXT_FLAG);
        }
    }

    List<ThemeStreetResponse.F4> mData;

    ThemeStreetAdapter() {}

    @Override public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_theme_street, parent, false);
        return new ViewHolder(itemView);
    }

    @Override public void onBindViewHolder(final ViewHolder holder, int position) {
        final ThemeStreetResponse.F4 item = mData.get(position);
        ImageLoader2.loadImage(holder.img, item.img_url);
        // The label image is hidden with GONE when absent, so a recycled row does not show the
        // previous item's tag.
        if (!TextUtils.isEmpty(item.lable_img)) {
            ImageLoader2.loadImage(holder.ivTag, item.lable_img);
            holder.ivTag.setVisibility(View.VISIBLE);
        } else {
            holder.ivTag.setVisibility(View.GONE);
        }

        // A missing or unparseable stock count falls back to 0 and so shows as sold out. For
        // example, "abc" or null prints a stack trace and num stays 0.
        int num = 0;
        try {
            num = Integer.parseInt(item.store_nums);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Badge priority: out of stock beats is_SeaAmoy, which beats is_new. For example,
        // store_nums "5" with is_SeaAmoy 1 and is_new 1 shows pic_haitao. INVISIBLE rather than
        // GONE keeps the badge's space in the layout.
        if (num <= 0) {
            holder.flag.setVisibility(View.VISIBLE);
            holder.flag.setImageResource(R.drawable.pic_sold_out);
        } else if(item.is_SeaAmoy == 1){
            holder.flag.setVisibility(View.VISIBLE);
            holder.flag.setImageResource(R.drawable.pic_haitao);
        }else if(item.is_new == 1){
            holder.flag.setVisibility(View.VISIBLE);
            holder.flag.setImageResource(R.drawable.pic_new_arrial);
        } else {
            holder.flag.setVisibility(View.INVISIBLE);
        }
        holder.tvName.setText(item.good_name);
        holder.mallPrice.setText("¥" + item.sell_price);
        holder.marketPrice.setText("市场价¥" + item.market_price);
        // The listener captures this bind's item, so each rebinding installs a fresh listener for
        // the row's current product.
        holder.root.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                holder.root.getContext().startActivity(new Intent(holder.root.getContext(), GoodDetailV3Activity.class).putExtra("entity", item.toGoodEntity()));
            }
        });
    }

    @Override public int getItemCount() {
        return mData == null ? 0 : mData.size();
    }

    /**
     * Stores the caller's list itself, not a copy, and redraws every row. Passing null empties the
     * list, since getItemCount then returns 0.
     */
    public void setData(List<ThemeStreetResponse.F4> items) {
        mData = items;
        notifyDataSetChanged();
    }

    /**
     * Notifies only when addAll changed the list. For example, 20 rows plus a page of 10 reports
     * 10 rows inserted from position 20, while an empty page changes nothing.
     */
    public void addAll(List<ThemeStreetResponse.F4> appendData) {
        if (mData == null) mData = new ArrayList<>();
        int old = mData.size();
        if(mData.addAll(appendData)){
            notifyItemRangeInserted(old, appendData.size());
        }
    }
}
