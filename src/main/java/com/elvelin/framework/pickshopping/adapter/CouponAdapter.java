/*
 * Fills the rows of a coupon list whose look is fixed per adapter: usable picks the orange or gray
 * resources for every row, and isChecked shows or hides the check column. A row with stage above
 * zero shows a stage count instead of an amount. In a usable list, tapping a row's check area
 * toggles that entry's checked flag and broadcasts the entry. The list entities hold the flags, so
 * rebinding a row restores its check state from the entity.
 */
package com.elvelin.framework.pickshopping.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvelin.framework.pickshopping.ui.v2.entity.CouponEntity;
import com.elvelin.framework.util.AppUtils;
import com.elvelin.framework.util.DateUtils;
import com.selberix.b2bapp.R;

import java.util.ArrayList;
import java.util.List;

public class CouponAdapter extends BaseAdapter {

    public List<CouponEntity> getList() {
        return list;
    }

    /**
     * usable and isChecked apply to every row for the life of the adapter.
     */
    public CouponAdapter(Context context, boolean usable, boolean overdue, boolean isChecked) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.list = new ArrayList<CouponEntity>();
        this.usable = usable;
        this.overdue = overdue;
        this.isChecked = isChecked;
    }

    private Context context;
    private LayoutInflater inflater;
    private List<CouponEntity> list;
    private boolean usable;
    private boolean overdue;
    private boolean isChecked;

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        CouponViewHolder holder = null;
        if (convertView == null) {
            holder = new CouponViewHolder();
            convertView = inflater.inflate(R.layout.popup_select_coupon_item, null);
            holder.backgroundLayout = (LinearLayout) convertView.findViewById(R.id.layout_right);
            holder.icon = (ImageView) convertView.findViewById(R.id.ico);
            holder.amountText = (TextView) convertView.findViewById(R.id.amount);
            holder.meetAmountText = (TextView) convertView.findViewById(R.id.meet_amount);
            holder.contentText = (TextView) convertView.findViewById(R.id.content);
            holder.promoCodeText = (TextView) convertView.findViewById(R.id.promo_code);
            holder.dateText = (TextView) convertView.findViewById(R.id.date);
            holder.useIcon = (ImageView) convertView.findViewById(R.id.img_use);
            holder.checkView = convertView.findViewById(R.id.coupon_check);
            holder.startLayout = (LinearLayout) convertView.findViewById(R.id.linear_start);
            holder.checkLayout = (LinearLayout) convertView.findViewById(R.id.linear_check);
            holder.amountLayout = (LinearLayout) convertView.findViewById(R.id.linear_amount);
            holder.stageLayout = (LinearLayout) convertView.findViewById(R.id.linear_stage_txt);
            holder.stageText = (TextView) convertView.findViewById(R.id.stage_txt);
            convertView.setTag(holder);
        } else
            holder = (CouponViewHolder) convertView.getTag();

        final CouponEntity entity = list.get(position);

        holder.backgroundLayout.setBackgroundResource(usable ? R.drawable.use_coupon_orangebg : R.drawable.used_coupon_gray_bg);
        holder.icon.setImageResource(usable ? R.drawable.use_coupon_orange : R.drawable.used_coupon_gray);
        holder.contentText.setTextColor(context.getResources().getColor(usable ? R.color.black_custom4 : R.color.gray_custom));
        // GONE removes the check view, while startLayout below uses INVISIBLE so it keeps its
        // space and the row does not shift.
        holder.checkView.setVisibility(isChecked ? View.VISIBLE : View.GONE);
        // Selection is read back from entity.checked on every bind, so a recycled view always
        // shows its own entry's state.
        holder.checkView.setSelected(entity.checked);
        holder.startLayout.setVisibility(isChecked ? View.VISIBLE : View.INVISIBLE);
        holder.useIcon.setVisibility(View.GONE);
        // A staged coupon hides the amount block and shows the stage number plus the stage suffix
        // string; stage 3 gives 3 followed by that suffix.
        if (entity.stage > 0) {
            holder.stageLayout.setVisibility(View.VISIBLE);
            holder.amountLayout.setVisibility(View.GONE);
            holder.stageText.setText(entity.stage + context.getString(R.string.stage_qi));
        } else {
            holder.stageLayout.setVisibility(View.GONE);
            holder.amountLayout.setVisibility(View.VISIBLE);
            // Type 4 shows coupon_amount with an M suffix. Otherwise amount goes through
            // AppUtils.formatDecimal with 0 and gets the money prefix, whose first character is
            // enlarged to 14 times the screen density in pixels.
            if (entity.coupon_type == 4) {
                holder.amountText.setText(entity.coupon_amount + "M");
            } else {
                SpannableStringBuilder spannable = new SpannableStringBuilder(context.getString(R.string.money) + AppUtils.formatDecimal(String.valueOf(entity.amount), 0));
                spannable.setSpan(new AbsoluteSizeSpan((int) (14 * AppUtils.getScreenDensity())), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);// 设置文字大小
                holder.amountText.setText(spannable);
            }

        }

        // Precedence is minimum spend first, then payment for staged coupons, then empty text;
        // with meet_amount 0 and stage 3, the payment string is shown.
        if (entity.meet_amount > 0) {
            holder.meetAmountText.setText(String.format(context.getString(R.string.goods_detail_coupon_item_meet_amount), String.valueOf(entity.meet_amount)));
        } else if (entity.stage > 0) {
            holder.meetAmountText.setText(entity.payment);
        } else {
            holder.meetAmountText.setText("");
        }

        holder.contentText.setText(entity.goods_scope);
        // Dates are cut from between the first ( and last ) and parsed as a long before formatting
        // as yyyy-MM-dd, so a non-empty value must contain both marks around a number.
        String begin_date = !TextUtils.isEmpty(entity.begin_date) ? DateUtils.formatDate("yyyy-MM-dd", Long.valueOf(entity.begin_date.substring(entity.begin_date.indexOf("(") + 1, entity.begin_date.lastIndexOf(")")))) : "";
        String end_date = !TextUtils.isEmpty(entity.end_date) ? DateUtils.formatDate("yyyy-MM-dd", Long.valueOf(entity.end_date.substring(entity.end_date.indexOf("(") + 1, entity.end_date.lastIndexOf(")")))) : "";
        holder.dateText.setText(String.format(context.getString(R.string.goods_detail_coupon_item_date), begin_date, end_date));

        // A final copy lets the click handler reach this row's views.
        final CouponViewHolder finalHolder = holder;
        // In an unusable list a tap does nothing. Otherwise it flips entity.checked from its
        // current value and mirrors the new value back onto the view.
        holder.checkLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!usable) {
                    return;
                }
                finalHolder.checkView.isSelected();
                // Toggling does not clear other entries, so several entries can be checked at
                // once.
                if (entity.checked) {
                    entity.checked = false;
                } else {
                    entity.checked = true;
                }
                finalHolder.checkView.setSelected(entity.checked);
                // Passing the entity as an extra requires CouponEntity to be Serializable or
                // Parcelable; receivers read it with its new checked value.
                context.sendBroadcast(new Intent("com.selberix.b2bapp.ACTION_COUPON_SUBMIT").putExtra("CouponEntity", entity));
            }
        });
        return convertView;
    }

    class CouponViewHolder {
        LinearLayout backgroundLayout;
        LinearLayout startLayout;
        LinearLayout checkLayout;
        LinearLayout stageLayout;
        LinearLayout amountLayout;
        ImageView icon;
        ImageView useIcon;
        TextView amountText;
        TextView meetAmountText;
        TextView contentText;
        TextView promoCodeText;
        TextView dateText;
        TextView stageText;
        View checkView;
    }
}
