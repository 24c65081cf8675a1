/*
 * Renders coupons in a list and tracks a single selection. Selection is compared by object
 * identity against newSelectedCoupon. The constructor seeds the selection from the first entry
 * whose checked flag is set. A row click replaces the selection and redraws the list, but only
 * while checkable is true. The selection fragment switches lists through setData and reads
 * newSelectedCoupon directly when the user confirms.
 */
package com.elvelin.framework.pay;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvelin.framework.mycoupon.entiy.MyCouponEntity;
import com.elvelin.framework.util.DateUtils;
import com.elvelin.framework.util.DoubleParser;
import com.selberix.b2bapp.R;

import java.util.List;

public class YNHCouponsAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    /**
     * When false, the check marks are hidden and row clicks change nothing.
     */
    boolean checkable = true;
    private Context context;
    private List<MyCouponEntity> list;
    /**
     * Package-private so the selection fragment can read it on confirm. It stays null if no entry
     * was checked and nothing was clicked.
     */
    MyCouponEntity newSelectedCoupon;

    public YNHCouponsAdapter(Context context, List<MyCouponEntity> list) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.list = list;
        if (list != null) {
            for (MyCouponEntity couponEntity : list) {
                if (couponEntity.checked) {
                    newSelectedCoupon = couponEntity;
                    break;
                }
            }
        }
    }

    public List<MyCouponEntity> getList() {
        return list;
    }

    /**
     * Leaves newSelectedCoupon unchanged. Because matching is by identity, a previously selected
     * coupon stays selected only if the same object appears in the new list.
     */
    public void setData(List<MyCouponEntity> list, boolean checkable) {
        this.list = list;
        this.checkable = checkable;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public MyCouponEntity getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = inflater.inflate(R.layout.popup_select_coupon_item_2, null);
            convertView.setBackgroundColor(ContextCompat.getColor(parent.getContext(), R.color.home_bg));
            viewHolder.layoutRight = (LinearLayout) convertView.findViewById(R.id.layout_right);
            viewHolder.ico = (ImageView) convertView.findViewById(R.id.ico);
            viewHolder.amount = (TextView) convertView.findViewById(R.id.amount);
            viewHolder.meetAmount = (TextView) convertView.findViewById(R.id.meet_amount);
            viewHolder.content = (TextView) convertView.findViewById(R.id.content);
            viewHolder.promoCode = (TextView) convertView.findViewById(R.id.promo_code);
            viewHolder.date = (TextView) convertView.findViewById(R.id.date);
            viewHolder.linearStart = (LinearLayout) convertView.findViewById(R.id.linear_start);
            viewHolder.imgUse = (ImageView) convertView.findViewById(R.id.img_use);
            viewHolder.stageTxt = (TextView) convertView.findViewById(R.id.stage_txt);
            viewHolder.linearAmount = (LinearLayout) convertView.findViewById(R.id.linear_amount);
            viewHolder.linearStageTxt = (LinearLayout) convertView.findViewById(R.id.linear_stage_txt);
            viewHolder.stageTxt2 = (TextView) convertView.findViewById(R.id.stage_txt2);
            viewHolder.couponCheck = convertView.findViewById(R.id.coupon_check);
            // This is only the initial state; every bind sets visibility again from checkable.
            viewHolder.couponCheck.setVisibility(View.VISIBLE);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        final MyCouponEntity entity = list.get(position);
        // Colors and visibilities are reset on every bind because recycled rows may still carry
        // another coupon's state.
        viewHolder.layoutRight.setBackgroundResource(R.drawable.use_coupon_orangebg);
        viewHolder.ico.setImageResource(R.drawable.use_coupon_orange);
        viewHolder.content.setTextColor(context.getResources().getColor(R.color.black_custom4));
        viewHolder.promoCode.setTextColor(context.getResources().getColor(R.color.orange_red));
        viewHolder.imgUse.setVisibility(View.GONE);
        viewHolder.couponCheck.setVisibility(checkable ? View.VISIBLE : View.GONE);
        viewHolder.couponCheck.setSelected(entity == newSelectedCoupon);
        viewHolder.linearStageTxt.setVisibility(View.VISIBLE);
        viewHolder.linearAmount.setVisibility(View.GONE);

        StringBuilder stageSb = new StringBuilder();
        // Joins the stage numbers with '/' and drops the trailing slash. For example, [3, 6, 12]
        // becomes "3/6/12" followed by stage_qi, and [6] becomes "6" followed by stage_qi_usable.
        // An empty or null list leaves the text empty.
        if (entity.stageList != null && entity.stageList.size() > 0) {
            for (Integer integer : entity.stageList) {
                stageSb.append(integer).append('/');
            }
            stageSb.deleteCharAt(stageSb.length() - 1);
            if (entity.stageList.size() == 1)
                stageSb.append(context.getString(R.string.stage_qi_usable));
            else
                stageSb.append(context.getString(R.string.stage_qi));
        }

        // A text of exactly two characters goes to stageTxt2. Any other length, including empty,
        // goes to stageTxt.
        if (stageSb.length() == 2) {
            viewHolder.stageTxt2.setVisibility(View.VISIBLE);
            viewHolder.stageTxt.setVisibility(View.GONE);
            viewHolder.stageTxt2.setText(stageSb);
        } else {
            viewHolder.stageTxt2.setVisibility(View.GONE);
            viewHolder.stageTxt.setVisibility(View.VISIBLE);
            viewHolder.stageTxt.setText(stageSb);
        }

        // A meet_amount that parses above zero shows the formatted threshold. Otherwise a positive
        // stage shows the payment text, and anything else leaves the line blank.
        if (DoubleParser.parseDoubleSafe(entity.meet_amount) > 0)
            viewHolder.meetAmount.setText(String.format(context.getString(R.string.goods_detail_coupon_item_meet_amount), entity.meet_amount));
        else if (entity.stage > 0)
            viewHolder.meetAmount.setText(entity.payment);
        else
            viewHolder.meetAmount.setText("");
        viewHolder.content.setText(entity.goods_scope);
        viewHolder.promoCode.setText(String.format(context.getResources().getString(R.string.goods_detail_coupon_item_promo_code), entity.promo_code));

        String beginDate = "";
        String endDate = "";
        if (!TextUtils.isEmpty(entity.begin_date)) {
            // Takes the digits between the first "(" and the last ")" as a millisecond time; for
            // example "x(1234)y" yields 1234. Text without parentheses or with non-numeric content
            // makes Long.valueOf throw.
            long time = Long.valueOf(entity.begin_date.substring(entity.begin_date.indexOf("(") + 1, entity.begin_date.lastIndexOf(")"))).longValue();
            beginDate = DateUtils.formatDate("yyyy-MM-dd", time);
        }
        if (!TextUtils.isEmpty(entity.end_date)) {
            long time2 = Long.valueOf(entity.end_date.substring(entity.end_date.indexOf("(") + 1, entity.end_date.lastIndexOf(")"))).longValue();
            endDate = DateUtils.formatDate("yyyy-MM-dd", time2);
        }
        viewHolder.date.setText(String.format(context.getString(R.string.goods_detail_coupon_item_date), beginDate, endDate));


        // Attached again on every bind so the listener captures the coupon currently shown in this
        // recycled row.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (checkable) {
                    newSelectedCoupon = entity;
                    notifyDataSetChanged();
                }
            }
        });


        return convertView;
    }

    /**
     * Cached in the row's tag so recycled rows skip the findViewById lookups.
     */
    class ViewHolder {
        LinearLayout layoutRight;
        LinearLayout linearStart;
        LinearLayout linearAmount;
        LinearLayout linearStageTxt;
        ImageView ico;
        TextView amount;
        TextView meetAmount;
        TextView content;
        TextView promoCode;
        TextView date;
        TextView stageTxt;
        TextView stageTxt2;
        View couponCheck;
        ImageView imgUse;
    }

}
