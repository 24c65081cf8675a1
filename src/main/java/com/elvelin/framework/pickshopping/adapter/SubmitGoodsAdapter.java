/*
 * Renders each product of a cart entity as one row of an order-submission ListView. getView
 * recycles rows through a GoodsViewHolder kept in the view tag. It then fills the image, the name
 * with labels or a gift badge, the spec line, the special-price or promotion end date, the price
 * and the quantity from the ProductCartInfoEntity at that position. The cart is fixed at
 * construction, and both the groupon flag and the cart's platform flag feed the price shown.
 */
package com.elvelin.framework.pickshopping.adapter;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvelin.framework.pickshopping.ui.v2.entity.ProductCartInfoEntity;
import com.elvelin.framework.pickshopping.ui.v2.entity.SpecEntity;
import com.elvelin.framework.pickshopping.ui.v2.entity.TrolleyV2Entity;
import com.elvelin.framework.trolley.content.BadgeImageSpan;
import com.elvelin.framework.util.DateUtils;
import com.elvelin.framework.util.GsonUtils;
import com.elvelin.framework.util.ImageLoader2;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.reflect.TypeToken;
import com.selberix.b2bapp.R;

import java.text.DecimalFormat;
import java.util.List;

public class SubmitGoodsAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater inflater;
    boolean isGrouponBuy;
    /**
     * Source of rows: its ProductCartInfo list is indexed by position, and its isFromPlatform flag
     * is read for every price.
     */
    private TrolleyV2Entity trolley;

    public SubmitGoodsAdapter(Context context, boolean isGrouponBuy, TrolleyV2Entity trolleyV2Entity) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.isGrouponBuy = isGrouponBuy;
        this.trolley = trolleyV2Entity;
    }

    @Override
    public int getCount() {
        // Reports zero rows when either the cart or its product list is null, so a missing cart
        // shows an empty list.
        return trolley != null && trolley.ProductCartInfo != null ? trolley.ProductCartInfo.size() : 0;
    }

    @Override
    public ProductCartInfoEntity getItem(int position) {
        return trolley.ProductCartInfo.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an id follows the slot rather than the product if the
        // list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        GoodsViewHolder holder;

        // Child views are inflated and looked up only for a new row; a recycled row reuses the
        // holder stored in its tag.
        if (convertView == null) {
            holder = new GoodsViewHolder();
            convertView = inflater.inflate(R.layout.activity_submit_item_good_item, null);
            holder.image = (SimpleDraweeView) convertView.findViewById(R.id.img);
            holder.name = (TextView) convertView.findViewById(R.id.name);
            holder.spec = (TextView) convertView.findViewById(R.id.spec);
            holder.labelsLayout = (ViewGroup) convertView.findViewById(R.id.labelsLayout);

            holder.specialPriceParent = (LinearLayout) convertView.findViewById(R.id.special_price_parent);
            holder.promotionsParent = (LinearLayout) convertView.findViewById(R.id.promotions_parent);
            holder.specialPriceDate = (TextView) convertView.findViewById(R.id.special_price_date);
            holder.promotionsDate = (TextView) convertView.findViewById(R.id.promotions_date);

            holder.costPrice = (TextView) convertView.findViewById(R.id.cost_price);
            holder.num = (TextView) convertView.findViewById(R.id.num);
            convertView.setTag(holder);
        } else {
            holder = (GoodsViewHolder) convertView.getTag();
        }

        ProductCartInfoEntity item = getItem(position);
        ImageLoader2.loadImage(holder.image, item.img);

        // Recycled rows still hold the previous item's labels, so they are cleared before new ones
        // are added.
        holder.labelsLayout.removeAllViews();
        if (!item.isGift()) {
            holder.name.setText(item.name);

            // The pay-type label is shown only when pay_type holds exactly one entry and that
            // entry equals the string "44".
            if (item.pay_type != null && item.pay_type.size() == 1 && String.valueOf(44).equals(item.pay_type.get(0))) {
                View inflate = LayoutInflater.from(context).inflate(R.layout.item_trolley_label_2, holder.labelsLayout, false);
                ((ImageView)inflate.findViewById(R.id.img)).setImageResource(R.drawable.cart_label_ico_ynh);
                ((TextView) inflate.findViewById(R.id.name)).setText("由你花专享");
                holder.labelsLayout.addView(inflate);
            }

            // Adds a restriction label, with xgnum substituted into the string resource.
            if (item.is_xg == 1) {
                TextView textView = (TextView) LayoutInflater.from(context).inflate(R.layout.item_trolley_label, holder.labelsLayout, false);
                textView.setText(String.format(context.getString(R.string.trolley_v2_sub_item_restriction), String.valueOf(item.xgnum)));
                holder.labelsLayout.addView(textView);
            }
            // Goods labels are added only while the layout holds fewer than three label views in
            // total, counting ones already added. For example, with the pay-type and restriction
            // labels present, only the first goods label fits.
            if (item.goods_lable != null && item.goods_lable.size() > 0) {
                for (int j = 0; j < Math.min(3, item.goods_lable.size()); j++) {
                    if (holder.labelsLayout.getChildCount() < 3) {
                        TextView textView = (TextView) LayoutInflater.from(context).inflate(R.layout.item_trolley_label, holder.labelsLayout, false);
                        textView.setText(item.goods_lable.get(j).lable_name);
                        holder.labelsLayout.addView(textView);
                    }
                }
            }
        } else {
            // Gift rows put the name after a two-character prefix and two spaces; the span over
            // characters 0 to 2 draws that prefix as a badge.
            SpannableStringBuilder string = new SpannableStringBuilder("赠品");
            string.append("  ").append(item.name);
            string.setSpan(new BadgeImageSpan(holder.name.getContext(), R.drawable.box_red_ff3d00_border), 0, 2, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            holder.name.setText(string);
        }

        // Gifts and items without spec JSON get either a gift description or empty spec text
        // instead of parsed specs.
        if (item.isGift() || TextUtils.isEmpty(item.spec_array)) {
            if (item.isGift() && item.meetAmount != 0) {
                // Builds the gift text. For example, meetAmount 100 with no lable_name gives
                // "满100.00元所兑换赠品", while lable_name "A" gives "A满100.00元赠品", because the label is
                // inserted at index 0.
                StringBuilder builder = new StringBuilder("满");
                builder.append(df.format(item.meetAmount));
                builder.append("元");
                if (!TextUtils.isEmpty(item.lable_name)) {
                    builder.insert(0, item.lable_name);
                } else {
                    builder.append("所兑换");
                }
                builder.append("赠品");
                holder.spec.setText(builder);
            } else {
                holder.spec.setText(null);
            }
        } else {
            // spec_array is JSON for a list of SpecEntity. Each value is appended with a trailing
            // space, so the values "Red" and "L" give "Red L ".
            List<SpecEntity> specList = (List<SpecEntity>) GsonUtils.fromJson2(item.spec_array, new TypeToken<List<SpecEntity>>() {
            }.getType());
            if (specList != null) {
                StringBuilder tip = new StringBuilder();
                for (SpecEntity spec : specList) {
                    tip.append(spec.value);
                    tip.append(" ");
                }
                holder.spec.setText(tip.toString());
            }
        }

        // A value of 0 hides both price rows, 1 shows only the special-price row and 2 shows only
        // the promotion row, each with its end date.
        switch (item.zis_special_price) {
            case 0:
                holder.specialPriceParent.setVisibility(View.GONE);
                holder.promotionsParent.setVisibility(View.GONE);
                break;
            case 1:
                holder.specialPriceParent.setVisibility(View.VISIBLE);
                holder.promotionsParent.setVisibility(View.GONE);

                // Only a non-empty end date is parsed. For "x(123)y", the text between the first
                // "(" and the last ")" parses to 123, which formatDate renders as MM/dd.
                if (!TextUtils.isEmpty(item.zend_date)) {
                    // the timestamp sits between the parentheses of the end date
                    long endTime = Long.valueOf(item.zend_date.substring(item.zend_date.indexOf("(") + 1, item.zend_date.lastIndexOf(")")));
                    String dateStr = DateUtils.formatDate("MM/dd", endTime);
                    holder.specialPriceDate.setText(String.format(context.getString(R.string.trolley_v2_sub_item_date), dateStr));
                } else {
                    // Clears any date text left over from a recycled row.
                    holder.specialPriceDate.setText("");
                }
                break;
            case 2:
                holder.specialPriceParent.setVisibility(View.GONE);
                holder.promotionsParent.setVisibility(View.VISIBLE);

                if (!TextUtils.isEmpty(item.zend_date)) {
                    long endTime = Long.valueOf(item.zend_date.substring(item.zend_date.indexOf("(") + 1, item.zend_date.lastIndexOf(")")));
                    String dateStr = DateUtils.formatDate("MM/dd", endTime);
                    holder.promotionsDate.setText(String.format(context.getString(R.string.trolley_v2_sub_item_date), dateStr));
                } else {
                    holder.promotionsDate.setText("");
                }
                break;
        }

        // The price gets a ¥ prefix and is computed by the entity from the groupon flag and the
        // cart's platform flag.
        holder.costPrice.setText("¥" + item.getProductPrice(0, isGrouponBuy, trolley.isFromPlatform()));
        holder.num.setText("×" + item.number);

        return convertView;
    }

    /**
     * Formats the gift threshold with exactly two decimals, so 5 becomes "5.00".
     */
    DecimalFormat df = new DecimalFormat("0.00");

    /**
     * Caches a row's child views so findViewById runs only when the row is first inflated.
     */
    class GoodsViewHolder {
        SimpleDraweeView image;
        TextView name, spec;
        LinearLayout specialPriceParent, promotionsParent;
        TextView specialPriceDate, promotionsDate;
        TextView costPrice, num;
        ViewGroup labelsLayout;
    }
}
