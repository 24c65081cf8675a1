/*
 * Binds goods entities from the data list held by LoadMoreDataAdapter to RecyclerView rows, using
 * one of two item layouts chosen by a list-or-grid flag. Each bind fills the name, image, a price
 * whose currency sign and fraction are shrunk, up to four small pictures plus an optional label,
 * and a corner flag. A tap logs an analytics event and then opens a goods detail screen. The
 * layout flag is the only state that changes after construction, and changeLayout rebinds every
 * row when it does.
 */
package com.elvelin.framework.good.list;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.elvelin.framework.common.adapter.LoadMoreDataAdapter;
import com.elvelin.framework.good.detail_v3.GoodDetailV3Activity;
import com.elvelin.framework.http.task.CommonTask;
import com.elvelin.framework.pickshopping.ui.v2.entity.GoodsEntity;
import com.elvelin.framework.util.ImageLoader2;
import com.elvelin.framework.util.NumberFormatUtils;
import com.elvelin.framework.util.StringUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.umeng.analytics.MobclickAgent;
import com.selberix.b2bapp.R;

import java.math.BigDecimal;

public class GoodsListNewAdapter extends LoadMoreDataAdapter<GoodsItemViewHolder, GoodsEntity> {
    Context context;
    String vendorId;
    /**
     * True selects the list row layout and false the grid cell; read by getItemViewType and
     * onBindViewHolder.
     */
    boolean lineayLayout;

    private final LayoutInflater inflater;

    /**
     * vendorId is used only as an extra when a tap opens GoodDetailV3Activity.
     */
    public GoodsListNewAdapter(final Context context,String vendorId,boolean lineayLayout) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.vendorId = vendorId;
        this.lineayLayout = lineayLayout;
    }

    /**
     * Every row's view type follows the flag, so after notifyDataSetChanged the RecyclerView asks
     * for holders of the other type, which onCreateViewHolder inflates from the other layout.
     */
    public void changeLayout(boolean lineayLayout) {
        this.lineayLayout = lineayLayout;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public GoodsItemViewHolder onCreateViewHolder(@NonNull final ViewGroup parent, int viewType) {
        // Type 0 inflates the list row and type 1 the grid cell.
        final View view = inflater.inflate(viewType == 0 ? R.layout.activity_goods_list_item : R.layout.activity_goods_grid_item, parent, false);
        return new GoodsItemViewHolder(view);
    }

    @Override
    public int getItemViewType(int position) {
        // All rows share one type at a time, so the type comes from the flag and not from the
        // position.
        return lineayLayout ? 0 : 1;
    }

    @Override
    public void onBindViewHolder(@NonNull final GoodsItemViewHolder holder, int position) {
        final GoodsEntity goods = data.get(position);
        holder.layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The event is logged on every tap, even when neither id below is set and no
                // screen opens.
                MobclickAgent.onEvent(context, "GoodsDetail-Discovery", String.valueOf(goods.good_id));
                // Entities marked actual open GoodDetailV3Activity directly, carrying the whole
                // entity. Others go through CommonTask by good_id, or by yng_goods_id with an
                // empty first argument when good_id is empty.
                if (goods.isActual) {
                    context.startActivity(new Intent(context, GoodDetailV3Activity.class).putExtra("entity", goods).putExtra("vendorId", vendorId));
                } else {
                    if (!StringUtils.isEmpty(goods.good_id)) {
                        new CommonTask(context).openGoodsDetail(String.valueOf(goods.good_id));
                    } else if (!TextUtils.isEmpty(goods.yng_goods_id)) {
                        new CommonTask(context).openGoodsDetail("", goods.yng_goods_id);
                    }
                }

            }
        });
        holder.name.setText(goods.good_name);
        ImageLoader2.loadImage(holder.img, goods.img_url);
        // Example: if formatMoney gives 12.50, the text is ¥12.50 and the spans shrink "¥" and
        // ".50". The separator is taken from moneyFormat's symbols rather than assumed to be a
        // dot.
        String sell = "¥" + NumberFormatUtils.formatMoney(new BigDecimal(goods.sell_price));
        SpannableString ss = new SpannableString(sell);
        // Shrinks the currency sign and everything from the separator to the end to 10dp, so the
        // integer part stands out.
        ss.setSpan(new AbsoluteSizeSpan(10, true), 0, 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        ss.setSpan(new AbsoluteSizeSpan(10, true), sell.indexOf(NumberFormatUtils.moneyFormat.getDecimalFormatSymbols().getDecimalSeparator()), sell.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        holder.sell_price.setText(ss);

        // Hidden on every bind, and nothing in this adapter shows it again.
        holder.monthPrice.setVisibility(View.GONE);
        // Holders are recycled, so the pictures and label of a previous item are removed before
        // this item's are added.
        holder.labelsLayout.removeAllViews();

        // At most four pictures are shown, and a null imgs list counts as none. imgs is filled by
        // the view model from img_str.
        int count = Math.min(4, goods.imgs == null ? 0 : goods.imgs.size());
        for (int i = 0; i < count; i++) {
            SimpleDraweeView view = (SimpleDraweeView) inflater.inflate(R.layout.item_goods_list_imgs, holder.labelsLayout, false);
            view.setImageURI(goods.imgs.get(i).imgurl);
            holder.labelsLayout.addView(view);
        }
        // The label is shown only when every pay type is 44 or 52
        boolean isYNH = goods.pay_type != null && goods.pay_type.size() != 0;
        if (goods.pay_type != null && goods.pay_type.size() != 0) {
            for (String s : goods.pay_type) {
                if (!String.valueOf(44).equals(s) && !String.valueOf(52).equals(s)) {
                    isYNH = false;
                    break;
                }
            }
        }
        if (isYNH) {
            ImageView view = new ImageView(holder.labelsLayout.getContext());
            view.setImageResource(R.drawable.label_ynh);
            holder.labelsLayout.addView(view);
        }
        // Hidden when neither pictures nor the label were added, so an empty strip takes no space.
        holder.labelsLayout.setVisibility(holder.labelsLayout.getChildCount() > 0 ? View.VISIBLE : View.GONE);

        if (goods.market_price != 0 && lineayLayout) {
            holder.market_price.setVisibility(View.GONE);
        } else {
            holder.market_price.setVisibility(View.GONE);
        }
        // The flags have a priority: sold out (stock zero or less) wins over is_SeaAmoy, which
        // wins over is_new. INVISIBLE rather than GONE keeps the flag's space in the row.
        if (goods.store_nums <= 0) {
            holder.flag.setVisibility(View.VISIBLE);
            holder.flag.setImageResource(R.drawable.pic_sold_out);
        } else if (goods.is_SeaAmoy == 1) {
            holder.flag.setVisibility(View.VISIBLE);
            holder.flag.setImageResource(R.drawable.pic_haitao);
        } else if (goods.is_new == 1) {
            holder.flag.setVisibility(View.VISIBLE);
            holder.flag.setImageResource(R.drawable.pic_new_arrial);
        } else {
            holder.flag.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return data == null ? 0 : data.size();
    }
}
