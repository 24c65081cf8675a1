/*
 * Renders coupon rows for the goods detail coupon popup from a list that callers fill through
 * getList. Each row takes one of two styles chosen by isYNHCoupon: interest-free stage coupons get
 * blue styling and list their stage counts, and other coupons get orange styling and show an
 * amount and threshold. Holder fields are filled by ButterKnife through the generated binding
 * class.
 */
package com.elvelin.framework.pickshopping.ui.v2.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.elvelin.framework.couponcenter.entity.CouponEntity;
import com.elvelin.framework.pickshopping.util.TextUtil;
import com.elvelin.framework.util.DateHelper;
import com.elvelin.framework.widget.CenterImageSpan;
import com.selberix.b2bapp.R;

import java.util.ArrayList;
import java.util.List;

public class GoodsDetailCouponCenterAdapter extends RecyclerView.Adapter<GoodsDetailCouponCenterAdapter.ItemViewHolder> {

    private Context context;
    private LayoutInflater inflater;

    public List<CouponEntity> getList() {
        return list;
    }

    private List<CouponEntity> list;

    public GoodsDetailCouponCenterAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        list = new ArrayList<>();
    }

    @NonNull
    @Override
    public ItemViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // Inflated without a parent; ItemViewHolder sets MATCH_PARENT width afterwards.
        return new ItemViewHolder(inflater.inflate(R.layout.popup_goods_detail_coupon_center_item, null));
    }

    @Override
    public void onBindViewHolder(@NonNull ItemViewHolder itemViewHolder, int i) {

        CouponEntity item = list.get(i);

        // The new-user badge shows whenever new_user is non-zero.
        itemViewHolder.new_user.setVisibility(item.new_user != 0 ? View.VISIBLE : View.GONE);

        if (item.isYNHCoupon()) {

            itemViewHolder.money.setVisibility(View.GONE);
            itemViewHolder.amount.setText("免息");
            StringBuilder s = new StringBuilder();
            // Stage counts are joined with '/' and the stage_voucher text is appended, so [3, 6,
            // 12] gives "3/6/12" plus that text. A null or empty stageList leaves the text empty.
            if (item.stageList != null && item.stageList.size() > 0) {
                for (Integer integer : item.stageList) {
                    s.append(integer).append('/');
                }
                // Removes the trailing '/'; this is only reached when at least one count was
                // appended, so the builder is never empty here.
                s.deleteCharAt(s.length() - 1);
                s.append(context.getString(R.string.stage_voucher));
            }
            itemViewHolder.meet_amount.setText(s.toString());

        } else {

            // Type 4 shows the raw amount followed by "M" with the money symbol hidden.
            if (item.coupon_type == 4) {
                itemViewHolder.money.setVisibility(View.GONE);
                itemViewHolder.amount.setText(item.amount + "M");
            } else {

                if (item.stage > 0) {
                    itemViewHolder.money.setVisibility(View.GONE);
                    itemViewHolder.amount.setText("");
                } else {
                    itemViewHolder.money.setVisibility(View.VISIBLE);
                    // The amount is truncated, not rounded, so 49.9 shows as "49".
                    itemViewHolder.amount.setText(String.valueOf((int) item.amount));
                }
            }


            // Threshold text comes first; stage coupons without a threshold show payment instead;
            // otherwise the field is cleared so a recycled row keeps no old text.
            if (item.meet_amount > 0) {

                itemViewHolder.meet_amount.setText(String.format(context.getString(R.string.goods_detail_coupon_item_meet_amount), String.valueOf((int) item.meet_amount)));

            } else if (item.stage > 0) {

                itemViewHolder.meet_amount.setText(item.payment);
            } else {

                itemViewHolder.meet_amount.setText("");
            }
        }

        Drawable d = context.getResources().getDrawable(item.isYNHCoupon() ? R.drawable.coupon_v2_ico_coupon_mxq_act : R.drawable.coupon_v2_ico_coupon_djq_act);
        // An ImageSpan drawable needs bounds to have a size, so the intrinsic size is set before
        // use.
        d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
        SpannableStringBuilder span = new SpannableStringBuilder("[icon]  " + TextUtil.nullToEmpty(item.title));
        // The image replaces the 6-character "[icon]" placeholder, and the two spaces after it
        // separate the icon from the title.
        span.setSpan(new CenterImageSpan(d), 0, "[icon]".length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        itemViewHolder.goods_scope.setText(span);

        // The visibility and label are set on every bind because holders are reused across rows.
        itemViewHolder.use.setVisibility(View.VISIBLE);
        itemViewHolder.use.setText(R.string.couponcenter_lq);

        if (item.isYNHCoupon()) {
            itemViewHolder.item_layout.setBackgroundResource(R.drawable.coupon_v2_pic_coupon_blue_quan);
            itemViewHolder.use.setTextColor(context.getResources().getColor(R.color.blue_custom3));
            itemViewHolder.use.setBackgroundResource(R.drawable.shape_rectangle_corner10_blue_custom3_white);
        } else {
            itemViewHolder.item_layout.setBackgroundResource(R.drawable.coupon_v2_pic_coupon_orange_quan);
            itemViewHolder.use.setTextColor(context.getResources().getColor(R.color.yellow_custom));
            itemViewHolder.use.setBackgroundResource(R.drawable.shape_rectangle_corner10_yellow_custom_white);
        }

        itemViewHolder.use.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        // Both dates go through DateHelper.formatJsonDate with the yyyy-MM-dd pattern and fill the
        // goods_detail_coupon_item_date format string.
        String beginTime = DateHelper.formatJsonDate("yyyy-MM-dd", item.coupon_begin_date);
        String endTime = DateHelper.formatJsonDate("yyyy-MM-dd", item.coupon_end_date);

        itemViewHolder.date.setText(String.format(context.getString(R.string.goods_detail_coupon_item_date), beginTime, endTime));
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public class ItemViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.item_layout)
        LinearLayout item_layout;
        @BindView(R.id.new_user)
        ImageView new_user;
        @BindView(R.id.money)
        TextView money;
        @BindView(R.id.amount)
        TextView amount;
        @BindView(R.id.meet_amount)
        TextView meet_amount;
        @BindView(R.id.goods_scope)
        TextView goods_scope;
        @BindView(R.id.date)
        TextView date;
        @BindView(R.id.use)
        TextView use;

        public ItemViewHolder(@NonNull View itemView) {
            super(itemView);
            // Binding comes before the layout params are set; it fills every @BindView field from
            // itemView.
            ButterKnife.bind(this, itemView);
            itemView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        }
    }


}
