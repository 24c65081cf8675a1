/*
 * Feeds a RecyclerView with product rows followed by one trailing "more" tile. getItemViewType
 * gives type 0 to each product position and 1 to the slot after the last product.
 * onCreateViewHolder inflates the matching layout, and onBindViewHolder fills only product rows,
 * because the more tile gets its listener and image when it is created. The type passed to the
 * constructor sets the price colour and the tile image, by comparison with
 * ThemesHolder.sharedCount.
 */
package com.elvelin.framework.main2.view_holder;

import android.graphics.Paint;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.elvelin.framework.main.MainDelegateView;
import com.elvelin.framework.main.MainGoodItem;
import com.elvelin.framework.main.MainItemClickListener;
import com.elvelin.framework.util.ImageLoader2;
import com.facebook.drawee.view.SimpleDraweeView;
import com.selberix.b2bapp.R;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.List;

public class Main2ThemesAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * May be null, which yields no rows at all, not even the more tile.
     */
    List<MainGoodItem> data;
    MainItemClickListener moreListener;
    MainDelegateView view;
    /**
     * Pattern "0" prints whole numbers only, so prices show without decimals.
     */
    DecimalFormat df = new DecimalFormat("0");
    public int type;

    public Main2ThemesAdapter(MainDelegateView view, List<MainGoodItem> data, MainItemClickListener moreListener, int type) {
        this.view = view;
        this.data = data;
        this.moreListener = moreListener;
        this.type = type;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Type 0 gets a product row; any other type gets the more tile, which receives the click
        // listener.
        return viewType == 0 ? new ItemViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_main2_themes, parent, false),type) : new MoreViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_more_main2_themes, parent, false), moreListener, type);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ItemViewHolder) {
            ItemViewHolder vh = (ItemViewHolder) holder;
            MainGoodItem item = data.get(position);
            ImageLoader2.loadImage(vh.image, item.getImgUrl(), vh.image.getLayoutParams().width, vh.image.getLayoutParams().height);
            vh.name.setText(item.getName());

            // An empty or null price hides the view, and a non-numeric string makes BigDecimal
            // throw NumberFormatException. For "12.345", setScale gives 12.35, then the "0"
            // pattern drops the fraction and shows "¥12".
            if (TextUtils.isEmpty(item.getPrice())) {
                vh.price.setVisibility(View.GONE);
            } else {
                vh.price.setVisibility(View.VISIBLE);
                vh.price.setText("¥" + df.format(new BigDecimal(item.getPrice()).setScale(2, BigDecimal.ROUND_HALF_UP)));
            }

            if (TextUtils.isEmpty(item.getMarketPrice())) {
                vh.marketPrice.setVisibility(View.GONE);
            } else {
                vh.marketPrice.setVisibility(View.VISIBLE);
                vh.marketPrice.setText("¥" + df.format(new BigDecimal(item.getMarketPrice()).setScale(2, BigDecimal.ROUND_HALF_UP)));
            }
            if (TextUtils.isEmpty(item.getMonthPrice())) {
                vh.monthPrice.setVisibility(View.GONE);
            } else {
                vh.monthPrice.setVisibility(View.GONE);
                vh.monthPrice.setText("月供¥" + new BigDecimal(item.getMonthPrice()).setScale(2, BigDecimal.ROUND_HALF_UP) + "起");
            }
            // Each bind makes a new listener that carries the current item, so a recycled row
            // never keeps the previous item's click target.
            vh.itemView.setOnClickListener(new MainItemClickListener(vh.itemView.getContext(), view, item));
        }
    }

    // one extra trailing item for the "more" entry
    @Override
    public int getItemCount() {
        // With three products this returns 4, and position 3 becomes the more tile.
        return data == null ? 0 : data.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        // Needs non-null data; only the index equal to data.size() is the more tile.
        return position == data.size() ? 1 : 0;
    }


    public static class ItemViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.image)
        SimpleDraweeView image;
        @BindView(R.id.name)
        TextView name;
        @BindView(R.id.price)
        TextView price;
        @BindView(R.id.marketPrice)
        TextView marketPrice;
        @BindView(R.id.monthPrice)
        TextView monthPrice;

        public ItemViewHolder(View itemView,int type) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            // The colour is set once, when the holder is created: a resource colour when type
            // equals ThemesHolder.sharedCount, otherwise a fixed ARGB value.
            price.setTextColor(type==ThemesHolder.sharedCount?ContextCompat.getColor(price.getContext(),R.color.black_custom4):0xffcb954e);
            // Replaces the paint flags, so the market price is drawn struck through and
            // anti-aliased.
            marketPrice.getPaint().setFlags(Paint.ANTI_ALIAS_FLAG|Paint.STRIKE_THRU_TEXT_FLAG);
        }
    }

    public static class MoreViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.img)
        ImageView img;

        public MoreViewHolder(View itemView, MainItemClickListener listener, int type) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            // Clicks on the image, not on the whole row, reach the more listener.
            img.setOnClickListener(listener);
            img.setImageResource(type==ThemesHolder.sharedCount? R.drawable.pic_seemore:R.drawable.pic_seemore_2);
        }
    }
}
